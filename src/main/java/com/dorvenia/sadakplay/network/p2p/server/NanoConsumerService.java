/*
 * Runs the same HTTP server as the agent service, but on PeerConfig.consumerPort: onCreate creates
 * and starts it, onDestroy stops it, and binding is refused by returning null from onBind.
 */
package com.dorvenia.sadakplay.network.p2p.server;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.dorvenia.sadakplay.network.p2p.PeerConfig;

public class NanoConsumerService extends Service {

    private static final org.slf4j.Logger LOG
                    = org.slf4j.LoggerFactory.getLogger(NanoConsumerService.class);
    // HTTP Server
    private NanoServer nanoServer;

    @Override
    public void onCreate() {
        super.onCreate();
        LOG.info("onCreateNanoConsumerService");

        try {
            nanoServer = new NanoServer(getApplicationContext(),
                                               PeerConfig.consumerPort);
            nanoServer.start();
            LOG.info("consumer server started");
        } catch (Exception e) {
            LOG.error("Server could not be started", e);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LOG.info("onDestroy");
        // nanoServer stays null only if the constructor threw; if start() threw instead, stop() is
        // still called on that instance.
        if (nanoServer != null) {
            nanoServer.stop();
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
