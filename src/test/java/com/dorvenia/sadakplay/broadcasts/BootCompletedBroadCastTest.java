/*
 * Checks that a boot broadcast, with the setting on, starts NanoAgentService and posts the
 * send-mode notification. The setting is written before the broadcast, and the main looper is
 * idled so the receiver's queued work has run before anything is checked.
 */
package com.dorvenia.sadakplay.broadcasts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.dorvenia.sadakplay.app.util.AppPreferences;
import com.dorvenia.sadakplay.network.p2p.server.NanoAgentService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BootCompletedBroadCastTest {

    // with the Spot Share setting on, the boot broadcast starts send mode: the server service and its notice
    @Test
    public void bootWithTheSettingOnStartsSendMode() {
        Application app = RuntimeEnvironment.getApplication();
        AppPreferences.setSettingOn(app, true);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();

        Intent service;
        do {   // the app may have started others before
            // getNextStartedService removes services in start order; if the queue runs out before
            // NanoAgentService, it returns null and the assertion fails instead of looping.
            service = shadowOf(app).getNextStartedService();
            assertNotNull(service);
        } while (service.getComponent() == null || !NanoAgentService.class.getName().equals(service.getComponent().getClassName()));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The send-mode notice is looked up by the id it is posted under, 10014.
        assertEquals("Sadak Play Send is ON",
                shadowOf(shadowOf(notifications).getNotification(10014)).getContentTitle());
    }
}
