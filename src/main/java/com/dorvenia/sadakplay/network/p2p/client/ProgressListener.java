/*
 * Callback pair reporting that a video, identified by SKU id, started or finished.
 */
package com.dorvenia.sadakplay.network.p2p.client;

public interface ProgressListener {

	public void onVideoStarted(String skuId);

	public void onVideoFinished(String skuId);

}
