/*
 * Checks helpers outside the screens: reverse geocoding through the server and its empty answer
 * once the server is down, and the user number saved by PrefManager. It also checks the shared
 * progress dialog and the date and device helpers of Apputils, and deletion in
 * GcmMessageDataSource.
 */
package com.cyretra.ajrecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.cyretra.ajrecharge.activity.AboutusActivity;
import com.cyretra.ajrecharge.api.ReverseGeocode;
import com.cyretra.ajrecharge.model.GcmMessage;
import com.cyretra.ajrecharge.prefrence.PrefManager;
import com.cyretra.ajrecharge.sqlite.GcmMessageDataSource;
import com.cyretra.ajrecharge.util.Apputils;
import com.cyretra.stubs.Host;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class LibraryTest extends AppTestBase {

    @Test
    public void reverseGeocodeGivesTheNearestAddressOrNothing() throws Exception {
        assertEquals("Mumbai, Maharashtra, India", ReverseGeocode.getFromLocation(19.1, 72.9));
        assertEquals("Bengaluru, Karnataka, India", ReverseGeocode.getFromLocation(13.0, 77.6));
        // With the server stopped the lookup returns an empty string instead of throwing.
        server.stop();
        assertEquals("", ReverseGeocode.getFromLocation(19.1, 72.9));
    }

    @Test
    public void prefManagerReadsBackTheSavedNumber() {
        Activity activity = launch(AboutusActivity.class);
        // A number never saved reads back as an empty string.
        assertEquals("", PrefManager.getUserNumber(activity));
        PrefManager.saveUserNumber("9000000001", activity);
        assertEquals("9000000001", PrefManager.getUserNumber(activity));
    }

    @Test
    public void apputilsShowsAndHidesTheProgressDialogAndTellsDateAndDevice() {
        Apputils.showProgressDialog("Loading", launch(AboutusActivity.class));
        Dialog shown = Apputils.dialog;
        assertTrue(shown.isShowing());
        assertEquals("Loading", Apputils.textViewProgress.getText().toString());
        Apputils.hideProgressDialog();
        assertTrue(!shown.isShowing());
        // hideProgressDialog both dismisses the dialog and clears the static field, so no stale
        // reference stays behind.
        assertNull(Apputils.dialog);
        // Date pattern: four-digit year, two-digit month and day, a space, then two-digit hour,
        // minute and second.
        assertTrue(Apputils.getCurrentDate().matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}"));
        assertEquals(Host.DEVICE_ID, Apputils.getiIMEI(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void deletingMessagesRemovesOnlyTheNamedOrTheOlderOnes() {
        GcmMessageDataSource messages = new GcmMessageDataSource(RuntimeEnvironment.getApplication());
        messages.open();
        messages.save("2026-01-01 10:00:00", "first", "1", "A");
        messages.save("2026-02-01 10:00:00", "second", "1", "B");
        messages.save("2026-03-01 10:00:00", "third", "1", "C");
        List<GcmMessage> stored = messages.get("10");
        // For "second" alone to remain, the id removed here must be the third message's, so get
        // lists newest first. The cutoff between the first and second timestamps then removes only
        // the first.
        messages.deletemsg(stored.get(0).getId());
        messages.delete("2026-01-15 00:00:00");
        stored = messages.get("10");
        assertEquals(1, stored.size());
        assertEquals("second", stored.get(0).getMessage());
    }
}
