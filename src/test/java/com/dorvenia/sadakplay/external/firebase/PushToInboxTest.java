/*
 * Drives a Firebase data message through MyFirebaseMessagingService and checks both the
 * notification it posts and the entry NotificationActivity lists. The second test clears the list
 * through the menu, then opens a new activity to confirm the stored entries are gone too. Both
 * tests share pushAndOpenInbox as setup.
 */
package com.dorvenia.sadakplay.external.firebase;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dorvenia.sadakplay.R;
import com.dorvenia.sadakplay.ParseAwait;
import com.dorvenia.sadakplay.ui.NotificationActivity;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PushToInboxTest {

    /**
     * Returns only once the inbox's adapter reports at least one item. It fails early unless
     * exactly one notification was posted.
     */
    private NotificationActivity pushAndOpenInbox() throws Exception {
        Map<String, String> data = new HashMap<>();
        data.put("title", "New movie");
        data.put("message", "Watch it tonight");
        data.put("nid", "n-1");
        data.put("skuId", "KN-MOV-0001");
        // setupService creates the service; the data map carries the title, message, nid and skuId
        // keys the message is built from.
        Robolectric.setupService(MyFirebaseMessagingService.class)
                .onMessageReceived(new RemoteMessage("/topics/notifications_prod", data));

        Application app = RuntimeEnvironment.getApplication();
        ShadowNotificationManager notifications =
                shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        assertEquals(1, notifications.size());
        assertEquals("New movie", shadowOf(notifications.getAllNotifications().get(0)).getContentTitle());

        final NotificationActivity inbox = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        final RecyclerView list = inbox.findViewById(R.id.offer_list);
        // The list may fill after setup returns, so this polls until the adapter has an item.
        ParseAwait.idleUntil(() -> list.getAdapter().getItemCount() > 0);
        return inbox;
    }

    // a push handed to the service is shown and kept in the notification list
    @Test
    public void aPushIsShownAndListedInTheInbox() throws Exception {
        NotificationActivity inbox = pushAndOpenInbox();
        RecyclerView list = inbox.findViewById(R.id.offer_list);
        // Exactly one item shows the push was listed once, not duplicated.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, list.getVisibility());
    }

    // the menu's "clear" empties the list and the store behind it
    @Test
    public void clearEmptiesTheInbox() throws Exception {
        NotificationActivity inbox = pushAndOpenInbox();
        // clickMenuItem passes the item to the activity's options-item handling, as a tap on
        // "clear" would.
        shadowOf(inbox).clickMenuItem(R.id.action_clear);
        RecyclerView list = inbox.findViewById(R.id.offer_list);
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, inbox.findViewById(R.id.no_content_message).getVisibility());

        // A new activity reads the store again, so an empty list here shows the entry was deleted
        // from storage, not only from the adapter.
        NotificationActivity reopened = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        // An empty list can't be awaited by count, so the progress bar turning GONE is taken as
        // the sign that loading finished.
        ParseAwait.idleUntil(() -> reopened.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
        assertEquals(0, ((RecyclerView) reopened.findViewById(R.id.offer_list)).getAdapter().getItemCount());
    }
}
