/*
 * Switches the device between hosting this app's Wi-Fi hotspot and joining another device's one.
 * Starting a hotspot first saves the current access-point configuration so stop can restore it,
 * then turns Wi-Fi off and enables the access point through reflection on WifiManager. Scanning
 * stops the access point, turns Wi-Fi on and starts a scan; a WiFiReceiver, once registered
 * through registerWifiReceiver, turns scan and connectivity broadcasts into calls on the inner
 * PeerListener, which filters the results and forwards them to scanListener or connectedListener.
 * connectToNetwork joins an open network by SSID, retrying with the opposite quoting when the
 * first attempt fails.
 */
package com.dorvenia.sadakplay.network.p2p.wifi.hotspot;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.Log;

import com.dorvenia.sadakplay.network.p2p.PeerListener;
import com.dorvenia.sadakplay.network.p2p.util.RequestParser;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class HotspotManager {

    static final Logger LOG = LoggerFactory.getLogger(HotspotManager.class);

    private Context context;
    private WiFiReceiver wifiReceiver;

    /**
     * Holds the user's own hotspot configuration; it stays null until a configuration whose SSID
     * lacks "sadakplay" has been read.
     */
    private WifiConfiguration backupConfig;

    PeerListener connectedListener;

    PeerListener scanListener;

    final WifiManager wifiManager;
    /**
     * Id from the last addNetwork call, -1 before any; addNetwork itself returns -1 when it fails.
     */
    private int networkId = -1;

    public HotspotManager(Context context) {
        this.wifiReceiver = new WiFiReceiver();

        this.context = context;
        wifiManager = (WifiManager) this.context.getSystemService(this.context.WIFI_SERVICE);

        wifiReceiver.setListener(new PeerListener() {
            @Override
            public void onConnected() {
                LOG.error("Hurray, client got connected");
                if (connectedListener != null) {
                    connectedListener.onConnected();
                }
            }

            @Override
            public void onPeersFound(List<ClientScanResult> peers) {
                //We got scan-results in wifiManager
                List<ClientScanResult> appSpots = new ArrayList<>();
                List<android.net.wifi.ScanResult> scanResults = wifiManager.getScanResults();
                if (scanResults!=null) {
                    LOG.error("Scanresults: " + scanResults.size() + "\n");

                    int found = 0;
                    for (int i = 0; i < scanResults.size(); i++) {
                        android.net.wifi.ScanResult scanResult = scanResults.get(i);
                        // Only SSIDs containing "sadakplay (" in any letter case are kept, the
                        // same test WiFiReceiver uses to detect a connection to one of these
                        // hotspots.
                        if (scanResult.SSID!=null && scanResult.SSID.toLowerCase().contains("SadakPlay (".toLowerCase())) {
                            found++;
                            LOG.error("[" + found + "] " + scanResult);
                            ClientScanResult hotSpot = new ClientScanResult();
                            hotSpot.setId(scanResult.SSID);
                            hotSpot.setTitle(scanResult.SSID);
                            appSpots.add(hotSpot);
                        }
                    }
                }
                // An empty list is still delivered when the scan found nothing or returned null.
                if (scanListener!=null) {
                    scanListener.onPeersFound(appSpots);
                }
            }
        });
    }

    /**
     * Reflection is used to call the setWifiApEnabled method on WifiManager; any exception, such
     * as the method being absent or access being refused, is logged and reported as false. Wi-Fi
     * is switched off only when enabling the access point.
     */
    public boolean setApEnabled(WifiConfiguration wifiConfig, boolean enabled) {
        try {
            if (enabled){
                wifiManager.setWifiEnabled(false);
            }
            Method method = wifiManager.getClass().getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class);
            return (Boolean) method.invoke(wifiManager, wifiConfig, enabled);
        }
        catch (Exception e) {
            e.printStackTrace();
            Log.e(this.getClass().toString(), "", e);
            return false;
        }
    }

    /**
     * Reads the current access-point configuration through reflection and returns null if that
     * fails; the auth type lookup is for logging only and its own failure does not stop the
     * configuration being returned.
     */
    public WifiConfiguration getApConfiguration(){
        try {
            Method method = wifiManager.getClass().getMethod("getWifiApConfiguration");
            WifiConfiguration wifiConfig = (WifiConfiguration) method.invoke(wifiManager);
            try {
                Method authTypeMth = wifiConfig.getClass().getMethod("getAuthType");
                int authType = (Integer) authTypeMth.invoke(wifiConfig);
                LOG.info("AuthType " + authType);
            } catch (Exception e) {
                LOG.error(e.getMessage());
            }
            return wifiConfig;
        }
        catch (Exception e) {
            Log.e(this.getClass().toString(), "", e);
            return null;
        }
    }

    public void startHotspot(boolean forPayments) {
        backupCurrentConfig();

        WifiConfiguration config = new WifiConfiguration();
        // The SSID comes from RequestParser, so it is the value HotspotManager's scan filter later
        // searches for.
        config.SSID = RequestParser.getNotificationTitle(context, forPayments);

        setApEnabled(config, true);
    }

    private void backupCurrentConfig() {
        // BACKUP current info...
        LOG.info("Taking backup");
        WifiConfiguration config = getApConfiguration();
        // Skipping any configuration whose SSID contains "sadakplay" keeps the user's earlier
        // setup as the backup when a hotspot is started twice, instead of replacing it with this
        // app's own configuration.
        if(config!=null && config.SSID!=null && !config.SSID.toLowerCase().contains("sadakplay")) {
            backupConfig = config;
            LOG.info("Backup Done " + backupConfig);
        }
    }

    public void startHotspotWithAppName() {
        backupCurrentConfig();

        WifiConfiguration config = new WifiConfiguration();
        config.SSID = RequestParser.getSpotTitle(context);

        setApEnabled(config, true);
    }
    
    public void startHotspotWithRandomName() {
        backupCurrentConfig();

        WifiConfiguration config = new WifiConfiguration();
        config.SSID = RequestParser.getSenderTitle();

        setApEnabled(config, true);
    }

    /**
     * When a backup exists the access point is first brought up with it so the saved configuration
     * is applied, and the next call then turns the access point off; with no backup only the
     * disable call runs, with a null configuration.
     */
    public void stop() {
        LOG.info("Restoring HotspotState " + backupConfig);
        if (backupConfig!=null) {
            setApEnabled(backupConfig, true);
        }
        setApEnabled(backupConfig, false);
    }

    /**
     * Stores the listener before anything else, so a connection reported later by WiFiReceiver
     * reaches it even though this method returns early.
     */
    public void connectToNetwork(String ssid, PeerListener connectedListener) {
        LOG.error("Going for connection for ssid: {}", ssid);
        this.connectedListener = connectedListener;

        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }

        // Below API 23 the SSID is quoted before both the current-network check and addNetwork;
        // from 23 it goes on as given.
        if (Build.VERSION.SDK_INT < 23) {
            ssid = quoteSsid(ssid);
        }
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo!=null) {
            // getConnectionInfo reports a UTF-8 SSID wrapped in quotes, so quoting it again is a
            // no-op; the contains test then matches "\"Spot\"" against either Spot or "\"Spot\"".
            String currSsid = quoteSsid(wifiInfo.getSSID());
            if (currSsid!=null && currSsid.contains(ssid) && connectedListener!=null) {
                connectedListener.onConnected();
                return;
            }
        }
        
        // If enabling fails the SSID is retried once with its quotes flipped, for example
        // "\"Spot\"" becomes Spot; the result of the retry is not checked.
        boolean connected = addAndEnableNetwork(ssid);
        if (!connected) {
            ssid = toggleSsidQuotes(ssid);
            addAndEnableNetwork(ssid);
        }
    }

    /**
     * Removes one surrounding pair of quotes when the SSID starts with a quote, otherwise adds
     * them; for example "\"Spot\"" gives Spot and Spot gives "\"Spot\"".
     */
    private String toggleSsidQuotes(String ssid) {
        String unquotedSsid;
        if (ssid.startsWith("\"")) {
            unquotedSsid = ssid.replaceFirst("\"", "");
            if (unquotedSsid.endsWith("\"")) {
                unquotedSsid = unquotedSsid.substring(0, unquotedSsid.length()-1);
            }
        } else {
            unquotedSsid = quoteSsid(ssid);
        }
        return unquotedSsid;
    }

    /**
     * Adds an open network with no key management and a high priority, then enables it with
     * disableOthers set to true so the device prefers it; the return value reflects only whether
     * enableNetwork accepted the request, not an established connection.
     */
    private boolean addAndEnableNetwork(String ssid) {
        WifiConfiguration wc = new WifiConfiguration();
        wc.SSID = ssid;
        wc.status = WifiConfiguration.Status.ENABLED;
        wc.priority = 999999;
        wc.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);

        networkId = wifiManager.addNetwork(wc);
        boolean connected = wifiManager.enableNetwork(networkId, true);
        return connected;
    }

    public void scanForNetworks(PeerListener scanListener) {
        // The access point is stopped first because Wi-Fi has to be turned back on to scan.
        stop(); // disable AP..
        // enable WiFi here
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }
        // The listener is set before startScan so results arriving from the scan find it in place.
        this.scanListener = scanListener;
        LOG.error("Going for wifi scan...");
        wifiManager.startScan();
    }

    /**
     * Scan results and connection events only reach the listeners while this receiver is
     * registered, so this must be called before scanning or connecting.
     */
    public void registerWifiReceiver() {
        IntentFilter intentFilter = new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION);
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        context.registerReceiver(wifiReceiver, intentFilter);
    }

    public void unregisterWifiReceiver() {
        try {
            // Unregistering a receiver that is not registered throws, which is caught and logged
            // so this can be called more than once.
            context.unregisterReceiver(wifiReceiver);
        } catch (Exception e) {
            LOG.error("",e.getMessage());
        }
    }
    
    /**
     * A null or already quoted SSID is returned unchanged; otherwise Spot becomes "\"Spot\"".
     */
    private String quoteSsid(String ssid) {
        if (ssid!=null && !ssid.startsWith("\"")) {
            ssid = "\"" + ssid + "\"";
        }
        return ssid;
    }
}
