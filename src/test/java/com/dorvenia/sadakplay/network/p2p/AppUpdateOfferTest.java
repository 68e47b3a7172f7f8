/*
 * Starts a NanoServer on a free loopback port as the sender, points ApiClient's services at it and
 * asks /compare_app with different receiver versions. resolve turns the Retrofit callback into a
 * blocking call for the tests. The server is started before each test and stopped after it, so no
 * port stays held between tests.
 */
package com.dorvenia.sadakplay.network.p2p;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.dorvenia.sadakplay.LoopbackPeers;
import com.dorvenia.sadakplay.ParseAwait;
import com.dorvenia.sadakplay.external.api.ApiClient;
import com.dorvenia.sadakplay.network.p2p.appupdate.VersionResolverResponse;
import com.dorvenia.sadakplay.network.p2p.server.NanoServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/** A receiver asks the sender's /compare_app with its version; an older one is offered the sender's APK. */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateOfferTest {
    private NanoServer sender;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Runs before the server is built, because the server takes its port from
        // PeerConfig.agentPort.
        LoopbackPeers.onFreePorts();
        sender = new NanoServer(app, PeerConfig.agentPort);
        sender.start();
        // The services are bound to the sender's base URL after the server is up, so the first
        // call finds it listening.
        ApiClient.initServices(PeerConfig.senderBase());
    }

    @After
    public void tearDown() {
        sender.stop();
    }

    private VersionResolverResponse resolve(String receiverVersion) throws Exception {
        // A one-slot array holds either the response or the RetrofitError, so a failure also ends
        // the wait. The cast below then throws ClassCastException, which fails the test.
        final Object[] answer = new Object[1];
        ApiClient.appCompareService.resolve("127.0.0.1", receiverVersion, new Callback<VersionResolverResponse>() {
            @Override
            public void success(VersionResolverResponse response, Response raw) {
                answer[0] = response;
            }

            @Override
            public void failure(RetrofitError error) {
                answer[0] = error;
            }
        });
        ParseAwait.idleUntil(() -> answer[0] != null);
        return (VersionResolverResponse) answer[0];
    }

    @Test
    public void anOlderReceiverIsOfferedTheSendersApp() throws Exception {
        VersionResolverResponse older = resolve("2.9");
        assertEquals(VersionResolverResponse.DOWNLOAD_ME, older.getStatus());
        assertEquals("3.0", older.getLatestVersion());
        assertEquals(VersionResolverResponse.SAME_VERSION_FOUND, resolve("3.0").getStatus());
    }

    // a receiver one patch ahead (3.0.1 against 3.0) is newer: the sender fetches its APK
    @Test
    public void aReceiverWithAnExtraPatchNumberIsNewer() throws Exception {
        VersionResolverResponse newer = resolve("3.0.1");
        // DOWNLOADING with latestVersion 3.0.1 means the receiver's version won: both versions
        // agree on 3.0, and the receiver's extra third part makes it the newer one.
        assertEquals(VersionResolverResponse.DOWNLOADING, newer.getStatus());
        assertEquals("3.0.1", newer.getLatestVersion());
    }
}
