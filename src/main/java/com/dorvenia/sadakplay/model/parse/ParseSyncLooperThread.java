/*
 * Runs a background looper thread whose handler turns each sync message into one full
 * doSyncToParse pass, so passes run one after another on that thread and never block the caller.
 */
package com.dorvenia.sadakplay.model.parse;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class ParseSyncLooperThread extends Thread {

	private static final int MSG_TYPE_SYNC = 101;

	ParsePushSyncHandler mParsePushSyncHandler;

	private Handler mHandler;

	public ParseSyncLooperThread(ParsePushSyncHandler pParsePushSyncHandler) {
		mParsePushSyncHandler = pParsePushSyncHandler;
	}

	@Override
	public void run() {
		Looper.prepare();

		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {

				case MSG_TYPE_SYNC:
					mParsePushSyncHandler.doSyncToParse();
					break;

				default:
					break;
				}
			}
		};

		Looper.loop();
	}

	public synchronized void syncParseToCloud() {
		// the handler exists only once the looper thread has started
		if (mHandler != null && !mHandler.hasMessages(MSG_TYPE_SYNC)) {
			// Requests waiting in the queue collapse into one message, but a request made during a
			// running pass still queues one more.
			mHandler.sendEmptyMessage(MSG_TYPE_SYNC);
		}
	}

}
