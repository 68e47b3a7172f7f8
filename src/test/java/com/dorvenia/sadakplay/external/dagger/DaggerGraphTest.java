/*
 * Checks that the application's injected fields are filled and that receivers injected afterwards
 * get the very same P2PController and WalletHandler instances. This shows the graph hands out one
 * instance of each. Fields are read by reflection because they are not exposed.
 */
package com.dorvenia.sadakplay.external.dagger;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import com.dorvenia.sadakplay.MyApplication;
import com.dorvenia.sadakplay.broadcasts.BootCompletedBroadCast;
import com.dorvenia.sadakplay.broadcasts.CommonActionBroadcast;
import com.dorvenia.sadakplay.model.parse.WalletHandler;
import com.dorvenia.sadakplay.network.p2p.P2PController;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DaggerGraphTest {

    /**
     * getDeclaredField searches only the target's own class, not its superclasses, so each named
     * field must be declared directly there.
     */
    private static Object field(Object target, String name) throws Exception {
        Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }

    @Test
    public void theApplicationAndTheReceiversGetTheModulesSingleInstances() throws Exception {
        // With the default config the application is MyApplication, whose start-up has built the
        // graph before the test body runs.
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        P2PController controller = (P2PController) field(app, "p2PController");
        WalletHandler wallet = (WalletHandler) field(app, "walletHandler");
        assertNotNull(controller);
        assertNotNull(wallet);
        assertNotNull(field(app, "mPullSyncHandler"));

        // Built after the graph exists, so inject fills its fields from the application's graph.
        BootCompletedBroadCast boot = new BootCompletedBroadCast();
        DaggerUtil.inject(boot);
        // assertSame compares identity, not equality.
        assertSame(controller, field(boot, "mP2PController"));
        assertNotNull(field(boot, "mStorageContentsSyncHandler"));

        CommonActionBroadcast action = new CommonActionBroadcast();
        DaggerUtil.inject(action);
        assertSame(wallet, field(action, "mWalletHandler"));
        assertNotNull(field(action, "downloadManager"));
    }
}
