/*
 * Listens for Wi-Fi Direct system broadcasts and logs state, peer and connection changes. Only the
 * connection-changed broadcast leads to any action: when the attached NetworkInfo says the link is
 * connected, the registered P2pConnectionListener, if any, is told through onConnected.
 */
package com.dorvenia.sadakplay.network.p2p.wifi.direct;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.p2p.WifiP2pManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WiFiDirectBroadcastReceiver extends BroadcastReceiver {
    private static final Logger LOG = LoggerFactory.getLogger(WiFiDirectBroadcastReceiver.class);

    /**
     * May stay null; the connection branch checks for null before calling it.
     */
    private P2pConnectionListener connectionListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        LOG.info("Hurray got WiFiDirectBroadcastReceiver: " + intent);
        String action = intent.getAction();
        if (WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION.equals(action)) {
            // The state defaults to -1 when the broadcast carries no state extra.
            int state = intent.getIntExtra(WifiP2pManager.EXTRA_WIFI_STATE, -1);
            LOG.info("P2P state changed - " + state);
        } else if (WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION.equals(action)) {
            LOG.info("P2P peers changed");
        } else if (WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION.equals(action)) {
            // The NetworkInfo extra is read without a null check, so it is taken as always present
            // on this action.
            NetworkInfo networkInfo = intent.getParcelableExtra(WifiP2pManager.EXTRA_NETWORK_INFO);
            LOG.info("Broadcast: P2p connection changed {}", networkInfo);
            if (networkInfo.isConnected()) {
                if (connectionListener!=null && networkInfo.isConnected()) {
                    connectionListener.onConnected();
                }
            }

        } else if (WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION.equals(action)) {

        }
    }
}
