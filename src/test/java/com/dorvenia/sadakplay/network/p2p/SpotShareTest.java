/*
 * Two tests of the receiving and sending sides of a spot. The first turns send mode on through
 * P2PController and builds the NanoAgentService from the start intent it recorded. It then checks
 * the server answers over HTTP, turns send mode off and checks it no longer answers. The second
 * uses the inherited catalogue setup to tap two videos in turn, waiting each time until the
 * receiver holds that many and the manager is idle.
 */
package com.dorvenia.sadakplay.network.p2p;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.dorvenia.sadakplay.LoopbackPeers;
import com.dorvenia.sadakplay.ParseAwait;
import com.dorvenia.sadakplay.data.content.Video;
import com.dorvenia.sadakplay.model.WakeupManager;
import com.dorvenia.sadakplay.network.p2p.data.ConnectedClientDetails;
import com.dorvenia.sadakplay.network.p2p.server.NanoAgentService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.List;

/** Spot Share ON starts the sender's server (NanoAgentService), OFF stops it. */
@RunWith(RobolectricTestRunner.class)
public class SpotShareTest extends SpotCatalogue {

    /**
     * True only when a request to the sender's root gets status 200; a refused or failed
     * connection throws and gives false, so the same probe serves both the ON and OFF checks.
     */
    private static boolean answers() {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(PeerConfig.senderBase() + "/").openConnection();
            connection.setConnectTimeout(2000);
            int code = connection.getResponseCode();
            connection.disconnect();
            return code == 200;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Robolectric only records started services, so this finds the agent's intent among them,
     * failing with the whole list if none matches.
     */
    private static Intent agentIntent(List<Intent> intents) {
        for (Intent intent : intents) {
            if (intent.getComponent() != null && NanoAgentService.class.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        throw new AssertionError("NanoAgentService not started: " + intents);
    }

    @Test
    public void spotShareOnStartsTheServerAndOffStopsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LoopbackPeers.onFreePorts();
        SendModeController controller = new P2PController(app, new WakeupManager(app), new ConnectedClientDetails());

        controller.startSendModeWithMessage("Spot Share is ON", "Nearby users can download your videos");
        Intent started = agentIntent(shadowOf(app).getAllStartedServices());
        // The recorded intent is run by hand: create, then one start command with start id 1.
        ServiceController<NanoAgentService> service = Robolectric.buildService(NanoAgentService.class, started).create().startCommand(0, 1);
        assertTrue(controller.isServerRunning());
        assertTrue(answers());

        controller.stopServer();
        Intent stopped = shadowOf(app).getNextStoppedService();
        // Other services may be stopped first, so stopped intents are skipped until the agent's.
        while (stopped.getComponent() == null || !NanoAgentService.class.getName().equals(stopped.getComponent().getClassName())) {
            stopped = shadowOf(app).getNextStoppedService();
        }
        // Stopping only records the intent; destroy runs the service's teardown before the checks.
        service.destroy();
        assertFalse(controller.isServerRunning());
        assertFalse(answers());
    }

    // a spot's catalogue: one video received, then another (the second used to start on the
    // first one's file list, fail, and its restarts deadlocked the app)
    @Test(timeout = 120_000)
    public void twoVideosFromASpotsCatalogueArriveOneAfterTheOther() throws Exception {
        openSpotCatalogue(new Video(), new Video());
        // The loop count doubles as the start id, so the taps use 1 then 2.
        for (int received = 1; received <= 2; received++) {
            tapFirst(received);
            // The lambda needs an effectively final copy of the loop variable.
            final int count = received;
            ParseAwait.idleUntil(() -> received() == count && !manager.isDownloading());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));   // the user looks, then taps again
        }
        // Stops the spot server that openSpotCatalogue started.
        spot.stop();
    }
}
