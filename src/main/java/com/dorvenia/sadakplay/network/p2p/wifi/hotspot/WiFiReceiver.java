/*
 * Turns Wi-Fi system broadcasts into PeerListener calls. A scan-results broadcast triggers
 * onPeersFound with null, leaving the receiver of the call to read the results itself. A Wi-Fi
 * state or connectivity broadcast triggers onConnected when the active network is connected and
 * its SSID contains "sadakplay (" in any letter case.
 */
package com.dorvenia.sadakplay.network.p2p.wifi.hotspot;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.dorvenia.sadakplay.network.p2p.PeerListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WiFiReceiver extends BroadcastReceiver {
    private static final Logger LOG = LoggerFactory.getLogger(WiFiReceiver.class);

    private PeerListener listener;

    public void setListener(PeerListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        LOG.error("onReceive, intent: {}", intent);
        String action = intent.getAction();
        // Actions are compared ignoring case, so the match does not depend on the letter case of
        // the action string.
        if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equalsIgnoreCase(action)) {
            if (listener!=null) {
                listener.onPeersFound(null);
            }
        } else if (WifiManager.WIFI_STATE_CHANGED_ACTION.equalsIgnoreCase(action) ||
                ConnectivityManager.CONNECTIVITY_ACTION.equalsIgnoreCase(action)) {
            ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo nInfo = conMan.getActiveNetworkInfo();
            LOG.error("onReceive, nInfo: {}", nInfo);
            // Connectivity broadcasts fire for any network, so the active network is checked first
            // and mobile data or a missing network is ignored.
            if (nInfo!=null && nInfo.isConnected()) {
                WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                WifiInfo info = wifiManager.getConnectionInfo();
                if (info!=null) {
                    String ssid = info.getSSID();
                    LOG.error("Available SSID: " + ssid);

                    // onConnected can fire on every matching broadcast while the link stays up, so
                    // a listener may be called more than once for one connection.
                    if (ssid!=null && ssid.toLowerCase().contains("SadakPlay (".toLowerCase())) {
                        if (listener!=null) {
                            listener.onConnected();
                        }
                    }
                }
            }
        }
    }
}
