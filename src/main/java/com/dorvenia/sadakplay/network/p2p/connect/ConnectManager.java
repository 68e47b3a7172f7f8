/*
 * Drives an automatic connection: init starts the hotspot and a background scan, the first peer
 * reported is connected to, and once connected an authentication request is sent. Success clears
 * the stored download status; failure records an analytics event, a crash log and a toast. Control
 * moves through listener callbacks, with scanForPeers reporting peers, connectToPeer reporting the
 * connection and authenticate reporting the result, and scanResults, startTime and scanReported
 * are shared between those callbacks.
 */
package com.dorvenia.sadakplay.network.p2p.connect;

import android.content.Context;

import com.dorvenia.sadakplay.app.util.AppHelper;
import com.dorvenia.sadakplay.external.analytics.AnalyticsTracker;
import com.dorvenia.sadakplay.external.analytics.NameValuePair;
import com.dorvenia.sadakplay.external.api.ClientRestHandler;
import com.dorvenia.sadakplay.external.api.ResultListener;
import com.dorvenia.sadakplay.external.crash.CrashReporter;
import com.dorvenia.sadakplay.network.p2p.PeerListener;
import com.dorvenia.sadakplay.network.p2p.SendModeController;
import com.dorvenia.sadakplay.network.p2p.wifi.hotspot.ClientScanResult;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit.RetrofitError;

public class ConnectManager {
    static final Logger LOG = LoggerFactory.getLogger(ConnectManager.class);
    SendModeController mP2PController;
    ClientRestHandler authClient;

    List<ClientScanResult> scanResults;
    long startTime;
    Context mContext;
    /**
     * Set on the first peer report, so the scan-end analytics event fires once per manager even
     * when peers are reported again.
     */
    boolean scanReported;

    public ConnectManager(Context context, SendModeController p2PController, ClientRestHandler authClient) {
        mContext = context;
        mP2PController = p2PController;
        this.authClient = authClient;
    }

    public void init() {
        // registers the Wi-Fi receiver that reports the scan results and the connection
        mP2PController.startHotspot();
        startScan();
    }


    /**
     * Connects by the peer's id and, when the controller reports onConnected, authenticates using
     * the peer's title; peer-found reports on this listener are ignored.
     */
    public void connectTo(final ClientScanResult clientScanResult) {

        mP2PController.connectToPeer(clientScanResult.getId(), new PeerListener() {
            @Override
            public void onConnected() {
                startAuthentication(clientScanResult.getTitle());
            }

            @Override
            public void onPeersFound(List<ClientScanResult> result) {

            }
        });
    }

    /**
     * The outcome arrives through ResultListener. On true, the download status is cleared by
     * passing null. On false, data is read as the failure exception, its message goes into the
     * analytics params alongside the server username, and the same object's message is shown to
     * the user as a retrofit error.
     */
    public void startAuthentication(String skuId) {
        LOG.info("Starting authentication process...");
        authClient.authenticate("", new ResultListener() {
            @Override
            public void onResult(boolean result, Object data) {
                LOG.info("Auth response: " + result);
                if (result) {
                    long duration = System.currentTimeMillis() - startTime;
                    AppHelper.setDownloadStatus(mContext, null);
                } else {
                    List<NameValuePair> params = new ArrayList<>();
                    params.add(new NameValuePair("storeName", authClient.getServerUsername()));
                    params.add(new NameValuePair("reason", ((Exception) data).getMessage()));
                    AnalyticsTracker.trackEvent(mContext, "app_connect_store_failure", params);

                    CrashReporter.reportLog(1, "Agent connection issue.", "Error connecting to Sadak Play Store", mContext);
                    AppHelper.showLongToast(mContext.getApplicationContext(), "Could not connect, retry again " +
                            ((RetrofitError) data).getMessage());
                    LOG.info("Wifi connecting error: " + data);
                }
            }
        });
    }




    /**
     * Runs scanForPeers on a new thread, so the caller, such as init on the service's start path,
     * does not wait for the scan.
     */
    public void startScan() {
        Thread scanThread = new Thread(new Runnable() {
            @Override
            public void run() {
                mP2PController.scanForPeers(new PeerListener() {
                    @Override
                    public void onConnected() {

                    }

                    @Override
                    public void onPeersFound(List<ClientScanResult> result) {
                        scanResults = result;
                        // Only the first peer of each report is connected to, while the whole list
                        // is kept; a first report of three peers connects to index 0 and logs
                        // scanCount 3.
                        connectTo(result.get(0));

                        if (!scanReported) {
                            scanReported = true;
                            AnalyticsTracker.trackEventValue(mContext, "app_store_scan_end", "scanCount", scanResults.size());
                        }
                    }
                });
            }
        });
        scanThread.start();
    }

}
