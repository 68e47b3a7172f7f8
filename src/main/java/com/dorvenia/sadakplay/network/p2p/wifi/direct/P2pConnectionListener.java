/*
 * Callback invoked once a Wi-Fi Direct peer connection is reported as up.
 */
package com.dorvenia.sadakplay.network.p2p.wifi.direct;

public interface P2pConnectionListener {
    public void onConnected();
}
