/*
 * Broadcast receiver run on each alarm delivery; when the discover setting is on, it advances a
 * heartbeat counter while the P2P server runs, then starts send mode and a storage refresh. Its
 * two collaborators are requested through DaggerUtil.inject in the constructor.
 */
package com.dorvenia.sadakplay.model;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorvenia.sadakplay.external.dagger.DaggerUtil;
import com.dorvenia.sadakplay.model.parse.ProfileHandler;
import com.dorvenia.sadakplay.model.storage.StorageContentsSyncHandler;
import com.dorvenia.sadakplay.network.p2p.P2PController;
import com.dorvenia.sadakplay.app.util.AppPreferences;
import com.parse.ParseUser;

import javax.inject.Inject;

public class AlarmBroadcast extends BroadcastReceiver {
    private static final org.slf4j.Logger LOG = org.slf4j.LoggerFactory.getLogger(AlarmBroadcast.class);
    Context context;
    @Inject
    P2PController p2PController;
    @Inject
    StorageContentsSyncHandler mStorageContentsSyncHandler;

    public AlarmBroadcast() {
        DaggerUtil.inject(this);
    }

    @Override
    public void onReceive(Context _context, Intent _intent) {
        // Kept in a field, so the last delivered context stays reachable after onReceive returns.
        context = _context;

        long beatVal = AppPreferences.getBeatCounter(_context);
        LOG.info("AlarmBroadcast beat val: " + beatVal + " isDiscoverModeOn: " + AppPreferences.isSettingOn(_context));

        if (AppPreferences.isSettingOn(_context)) {
            LOG.info("isServer agentstarted: " + p2PController.isServerRunning());
            if (p2PController.isServerRunning()) {
                // Each beat while the server runs adds 10: a stored 30 becomes 40, which is saved
                // locally and, if a Parse user is signed in, copied to senderHeartBeat and saved
                // eventually.
                beatVal += 10L;
                AppPreferences.setBeatCounter(_context, beatVal);
                ParseUser currentUser = ParseUser.getCurrentUser();
                if (currentUser != null) {
                    currentUser.put("senderHeartBeat", beatVal);
                    ProfileHandler.saveUserEventually(currentUser, _context);
                }
            }

            // Send mode and the refresh run on every delivery with the setting on, whether or not
            // the server was running.
            if(p2PController != null) {
                p2PController.startSendMode();
                mStorageContentsSyncHandler.requestRefresh();
            }
        }
    }
}
