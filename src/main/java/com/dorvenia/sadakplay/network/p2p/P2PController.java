/*
 * Gives SendModeController another class name: the constructor forwards the context, wakeup
 * manager and connected-client details unchanged, and no behaviour is added or overridden.
 */
package com.dorvenia.sadakplay.network.p2p;

import android.content.Context;

import com.dorvenia.sadakplay.model.WakeupManager;
import com.dorvenia.sadakplay.network.p2p.data.ConnectedClientDetails;

/**
 * The name MainModule and the Dagger adapters bind SendModeController under.
 */
public class P2PController extends SendModeController {

    public P2PController(Context mContext, WakeupManager wakeupManager,
                         ConnectedClientDetails mConnectedClientDetails) {
        super(mContext, wakeupManager, mConnectedClientDetails);
    }
}
