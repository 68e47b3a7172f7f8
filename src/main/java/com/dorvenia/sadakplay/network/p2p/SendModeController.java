/*
 * Runs the device's send mode. It can start a hotspot, starts NanoAgentService, keeps the device
 * awake with a wakeup alarm and a partial wake lock, and shows an ongoing notification with id
 * 10014. The four start methods differ in how the hotspot is named, in notification text and
 * target, and in whether connected clients are cleared. All four share the serverRunning flag, so
 * only the first start after a stop launches the service, and stopServer undoes all of this.
 * Separately, connectToPeer joins another device's network on a background thread and then starts
 * NanoConsumerService, which is tracked by consumerRunning.
 */
package com.dorvenia.sadakplay.network.p2p;

import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.dorvenia.sadakplay.broadcasts.NotificationClickBroadCast;
import com.dorvenia.sadakplay.model.WakeupManager;
import com.dorvenia.sadakplay.network.p2p.data.ConnectedClientDetails;
import com.dorvenia.sadakplay.network.p2p.server.NanoAgentService;
import com.dorvenia.sadakplay.network.p2p.server.NanoConsumerService;
import com.dorvenia.sadakplay.network.p2p.wifi.hotspot.ClientScanResult;
import com.dorvenia.sadakplay.network.p2p.wifi.hotspot.HotspotManager;
import com.dorvenia.sadakplay.ui.AppNotificationManager;
import com.dorvenia.sadakplay.ui.SendModeActivity;
import com.dorvenia.sadakplay.ui.activities.MyHomeActivity;
import com.dorvenia.sadakplay.app.util.AppPreferences;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SendModeController {
    private static final Logger LOG = LoggerFactory.getLogger(SendModeController.class);

    private final Context mContext;
    /**
     * True from the first start call until stopServer, so the service, wake lock and notification
     * are not started twice.
     */
    private boolean serverRunning = false;

    WakeupManager wakeupManager;
    /**
     * Set by startConsumerServer and cleared only by stopConsumerServer, so a second successful
     * connect does not start NanoConsumerService again.
     */
    private boolean consumerRunning = false;

    final HotspotManager hotspot;

    AppNotificationManager notificationManger;

    private ConnectedClientDetails mConnectedClientDetails;

    /**
     * Read only when a start method runs: startSendMode and startSendModeQuietly pass it to
     * startHotspot, and startSendModeWithIntent uses it to pick the notification text, so set it
     * before starting.
     */
    private boolean coinsMode = false;

    /**
     * Null until the first acquireWakeLock call; stopServer releases it if it is held.
     */
    PowerManager.WakeLock wakeLock;

    public SendModeController(Context mContext, WakeupManager wakeupManager,
                              ConnectedClientDetails mConnectedClientDetails) {
        this.mContext = mContext;
        this.wakeupManager = wakeupManager;
        hotspot = new HotspotManager(mContext);
        notificationManger = new AppNotificationManager(this.mContext, null);
        this.mConnectedClientDetails = mConnectedClientDetails;
    }

    public boolean isServerRunning() {
        return serverRunning;
    }

    public void startSendMode() {
        if (AppPreferences.isThirdSettingOn(mContext)) {
            // The hotspot is started whenever the setting is on, even if the server is already
            // running; only the block below is guarded by serverRunning.
            hotspot.startHotspot(coinsMode);
        }
        if (!serverRunning) {
            acquireWakeLock();
            mContext.startService(new Intent(mContext, NanoAgentService.class));
            // Only this start path empties the connected client list; the other start methods keep
            // any existing entries.
            mConnectedClientDetails.clear();
            serverRunning = true;
            // The fixed id 10014 is the one stopServer cancels.
            notificationManger.showOngoingNotification("Sadak Play Send is ON",
                    "Your friends can now receive videos", 10014, SendModeActivity.class, null);
        }
    }

    public void startSendModeWithMessage(String title, String message) {
        if (AppPreferences.isThirdSettingOn(mContext)) {
            hotspot.startHotspotWithAppName();
        }
        if (!serverRunning) {
            acquireWakeLock();
            mContext.startService(new Intent(mContext, NanoAgentService.class));
            serverRunning = true;
            // Tapping this notification opens the home screen with the redirectToMore extra set to
            // true.
            Intent intent = new Intent(mContext, MyHomeActivity.class);
            intent.putExtra("redirectToMore", true);
            notificationManger.showOngoingNotification(title, message, 10014, MyHomeActivity.class, intent);
        }
    }

    public boolean isCoinsMode() {
        return coinsMode;
    }

    public void setCoinsMode(boolean coinsMode) {
        this.coinsMode = coinsMode;
    }

    public void startSendModeWithIntent(Intent intent) {
        if (AppPreferences.isThirdSettingOn(mContext)) {
            hotspot.startHotspotWithRandomName();
        }
        if (!serverRunning) {
            acquireWakeLock();
            mContext.startService(new Intent(mContext, NanoAgentService.class));
            serverRunning = true;
            if (isCoinsMode()) {
                notificationManger.showOngoingNotification("Send Mode is ON",
                        "Your friends can now receive coins", 10014, SendModeActivity.class, intent);
            } else {
                notificationManger.showOngoingNotification("Send Mode is ON",
                        "Your friends can now receive videos", 10014, SendModeActivity.class,intent);
            }
        }
    }

    /**
     * Same startup as startSendMode, but it shows no notification and does not reset the client
     * list.
     */
    public void startSendModeQuietly() {
        if (AppPreferences.isThirdSettingOn(mContext)) {
            hotspot.startHotspot(coinsMode);
        }
        if (!serverRunning) {
            acquireWakeLock();
            mContext.startService(new Intent(mContext, NanoAgentService.class));
            serverRunning = true;
        }
    }

    public void acquireWakeLock() {
        // The alarm is set before the wake lock, so if acquiring the lock throws, the error is
        // only logged and the alarm stays set.
        wakeupManager.setAlarm();
        // so that the device does not go to sleep.
        try {
            PowerManager powerManager = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MyWakelockTag");
            wakeLock.acquire();
        } catch (Exception e) {
            LOG.error("error in wakelock acquire: ", e);
        }
    }

    public void stopServer() {
        LOG.info("Stoping server");
        // Only a lock that exists and is still held is released, because releasing an unheld wake
        // lock throws.
        if (wakeLock != null) {
            if(wakeLock.isHeld()) {
                try {
                    wakeLock.release();
                } catch (Exception e) {
                    LOG.error("error in wakelock release.. ", e);
                }
            }
        }
        if (wakeupManager != null) {
            wakeupManager.cancelAlarm();
        }
        // NanoConsumerService is not stopped here; it keeps running until stopConsumerServer is
        // called.
        serverRunning = false;
        hotspot.stop();
        mConnectedClientDetails.clear();
        mContext.stopService(new Intent(mContext, NanoAgentService.class));
        notificationManger.cancelNotificationById(10014);
        // reset it to null
        NotificationClickBroadCast.setStoreListener(null);
    }

    /**
     * Only registers the Wi-Fi receiver; the hotspot itself is started by the send mode methods.
     */
    public void startHotspot() {
        hotspot.registerWifiReceiver();
    }

    public void stopHotspot() {
        hotspot.unregisterWifiReceiver();
    }

    /**
     * connectToNetwork runs on a new thread. The wrapping listener ignores peer lists. On
     * connection it notifies the caller's listener, which may be null, and then starts the
     * consumer service.
     */
    public void connectToPeer(final String id, final PeerListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                hotspot.connectToNetwork(id, new PeerListener() {
                    @Override
                    public void onPeersFound(List<ClientScanResult> peers) {
                    }

                    @Override
                    public void onConnected() {
                        if (listener != null) {
                            listener.onConnected();
                        }
                        startConsumerServer();
                    }
                });
            }
        }).start();
    }

    public void startConsumerServer() {
        LOG.info("starting consumerserver: " + consumerRunning);
        if (!consumerRunning) {
            LOG.info("Initiating consumer server: ");
            mContext.startService(new Intent(mContext, NanoConsumerService.class));
            consumerRunning = true;
        }
    }

    public void stopConsumerServer() {
        // The flag is cleared before the service stops, so a later startConsumerServer will always
        // start the service again.
        consumerRunning = false;
        mContext.stopService(new Intent(mContext, NanoConsumerService.class));
    }

    /**
     * Scan results reach the caller through the given listener's onPeersFound.
     */
    public void scanForPeers(PeerListener listener) {
        LOG.error("scanning for peers....");
        hotspot.scanForNetworks(listener);
    }
}
