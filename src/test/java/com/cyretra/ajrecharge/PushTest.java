/*
 * Covers push handling: a message passed to `MyFirebaseMessagingService` is posted as a system
 * notification and stored in the table behind `GcmMessageDataSource`, and `GCMmessageActivity`
 * lists that table. Tests feed messages straight to the service and seed or read the table through
 * their own open data source. The inbox is read by launching a fresh screen each time, so it
 * reflects the table at that moment.
 */
package com.cyretra.ajrecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.ListView;

import com.cyretra.ajrecharge.activity.GCMmessageActivity;
import com.cyretra.ajrecharge.service.MyFirebaseInstanceIDService;
import com.cyretra.ajrecharge.service.MyFirebaseMessagingService;
import com.cyretra.ajrecharge.sqlite.GcmMessageDataSource;
import com.cyretra.ajrecharge.util.Apputils;
import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class PushTest extends AppTestBase {

    /**
     * Reads the notification posted under id 100 from Robolectric's notification-manager shadow;
     * the asserts depend on the app using that id.
     */
    private static Notification posted() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(100);
    }

    private static String inbox() {
        return rows((ListView) launch(GCMmessageActivity.class).findViewById(R.id.msg));
    }

    private static GcmMessageDataSource messages() {
        GcmMessageDataSource messages = new GcmMessageDataSource(RuntimeEnvironment.getApplication());
        messages.open();
        return messages;
    }

    @Test
    public void aNotificationMessageIsStoredAndPosted() {
        // The third argument makes this a notification message with only a body and an empty data
        // map. The inbox shows it under the title Direct2Retailer, so the app supplies that title.
        Robolectric.setupService(MyFirebaseMessagingService.class)
                .onMessageReceived(new RemoteMessage("123456", new HashMap<String, String>(), "Offer: 3% on DTH"));
        assertEquals("Offer: 3% on DTH", shadowOf(posted()).getContentText());
        String rows = inbox();
        assertTrue(rows, rows.startsWith("Direct2Retailer\nOffer: 3% on DTH\n"));
    }

    @Test
    public void aDataMessageIsDecodedStoredAndPosted() {
        Map<String, String> data = new HashMap<>();
        // Title and message arrive percent-encoded, with %20 for a space; the decoded text is
        // expected both in the notification and in the stored row.
        data.put("title", "Balance%20Credited");
        data.put("message", "Rs.%20500%20added");
        data.put("timestamp", String.valueOf(System.currentTimeMillis()));
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage("654321", data, null));
        assertEquals("Balance Credited", shadowOf(posted()).getContentTitle());
        String rows = inbox();
        assertTrue(rows, rows.startsWith("Balance Credited\nRs. 500 added\n"));
    }

    @Test
    public void theInboxDropsMessagesOlderThanThirtyDays() {
        GcmMessageDataSource messages = messages();
        // One row gets an old fixed date and one gets the current date; after the inbox opens,
        // only the fresh row shows, and the table read back also holds a single row.
        messages.save("2020-01-01 10:00:00", "old news", "1", "Old");
        messages.save(Apputils.getCurrentDate(), "fresh news", "1", "New");
        String rows = inbox();
        assertTrue(rows, rows.contains("fresh news") && !rows.contains("old news"));
        assertEquals(1, messages.get("10").size());
    }

    @Test
    public void clearAllAsksThenEmptiesTheListAndTheTable() {
        messages().save(Apputils.getCurrentDate(), "fresh news", "1", "New");
        GCMmessageActivity screen = launch(GCMmessageActivity.class);
        screen.findViewById(R.id.buttonclearall).performClick();
        // Clear all first asks through an `AlertDialog`; the test presses its positive button and
        // polls the list count, since emptying may end after the click returns.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle(() -> ((ListView) screen.findViewById(R.id.msg)).getAdapter().getCount() == 0);
        assertTrue(messages().get("10").isEmpty());
    }

    @Test
    public void reRegisterAsksToLoginThenSendsTheTokenOverHttps() {
        GCMmessageActivity loggedOut = launch(GCMmessageActivity.class);
        loggedOut.findViewById(R.id.buttonrereg).performClick();
        assertEquals("You are not Login. To see Notification List please Login first.",
                text(dialog().getWindow().getDecorView(), R.id.textViewmsg1));

        logIn();
        // After login, a token refresh gives the service a token. Re-registering must then leave
        // exactly that token on the server for the mobile.
        Robolectric.setupService(MyFirebaseInstanceIDService.class).onTokenRefresh();
        launch(GCMmessageActivity.class).findViewById(R.id.buttonrereg).performClick();
        settleToast("Registered for notifications.");
        assertEquals(MyFirebaseInstanceIDService.refreshedToken, server.pushToken(MOBILE));
    }
}
