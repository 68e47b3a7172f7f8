/*
 * Sets up automatic peer connection when the service starts: onCreate injects the P2P controller
 * and REST handler and builds a ConnectManager from them, and each start command calls its init to
 * start the hotspot and a peer scan. Returning START_NOT_STICKY means the system does not recreate
 * the service after killing it.
 */
package com.dorvenia.sadakplay.network.p2p.connect;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.dorvenia.sadakplay.external.dagger.DaggerUtil;
import com.dorvenia.sadakplay.external.network.ClientRestHandler;
import com.dorvenia.sadakplay.network.p2p.P2PController;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import javax.inject.Inject;

public class AutoConnectService extends Service {
    Logger LOG = LoggerFactory.getLogger(AutoConnectService.class);
    ConnectManager connectManager;
    @Inject
    P2PController p2PController;
    @Inject
    ClientRestHandler clientRestHandler;
    private int retryInterval= 10 * 1000;

    Handler handler = new Handler();
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            LOG.info("in handler.");
        }
    };

    @Override
    public void onCreate() {
        LOG.info("download downloadService created.");
        // Injection must come first, because the constructor on the next line is handed the
        // injected fields.
        DaggerUtil.inject(this);
        connectManager = new ConnectManager(getApplicationContext(), p2PController, clientRestHandler);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LOG.info("Download Service started", "Received start id " + startId + ": " + intent);
        // Runs on every start command, so a repeated start restarts the hotspot and launches
        // another scan thread.
        connectManager.init();
        return START_NOT_STICKY;
    }


    @Override
    public void onDestroy() {
        LOG.info("Download downloadService stopped.....");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
