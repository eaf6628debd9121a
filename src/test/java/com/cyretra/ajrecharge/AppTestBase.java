/*
 * Shared setup and helpers for the Robolectric tests. A PortalServer is started before each test,
 * with Host.prepare() run after it, and stopped after each test. The static helpers write the
 * login preferences, launch activities, wait through Host.settle until a condition holds, and read
 * toasts, dialogs, view texts and list rows from Robolectric's shadows. Tests combine them as
 * launch, act, settle, then assert.
 */
package com.cyretra.ajrecharge;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyretra.ajrecharge.api.CustomHttpClient;
import com.cyretra.ajrecharge.util.Apputils;
import com.cyretra.stubs.Host;
import com.cyretra.stubs.PortalServer;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Each test gets a fresh stand-in server and a phone with its device id and permissions. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * The credentials logIn() stores and recharge() sends; HomeTest also checks that the PIN
     * appears in no request line.
     */
    protected static final String MOBILE = "9876543210", PIN = "1234";
    protected PortalServer server;

    @Before
    public void startServer() throws Exception {
        server = PortalServer.start();
        Host.prepare();
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    /**
     * The test application's default preferences, where logIn() writes and where tests read back a
     * cleared login.
     */
    protected static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** The state a login leaves: the seeded retailer on this device. */
    protected static void logIn() {
        // commit() writes synchronously, so an activity launched right after already sees the
        // login.
        prefs().edit().putString("usernamepref", MOBILE).putString("passwordpref", PIN)
                .putString("imeipref", Host.DEVICE_ID).putString("usrnmpref", "Sharma Mobile Point")
                .putString("usrtyppref", "Retailer").commit();
    }

    /** Makes a recharge on the portal with the app's own client, as the recharge tab does. */
    protected static String recharge(String type, String operator, String amount, String number) throws Exception {
        // Fills every placeholder directly, including the login and device id ones. String.replace
        // takes the values literally and does not URL-encode them, unlike the tab, so callers pass
        // plain text.
        return CustomHttpClient.executeHttpPost(Apputils.RECHARGE_Url.replace("<mob>", MOBILE).replace("<pass>", PIN)
                .replace("<rtyp>", type).replace("<opt>", operator).replace("<amt>", amount)
                .replace("<rmob>", number).replace("<cir>", "NA").replace("<imei>", Host.DEVICE_ID));
    }

    protected static <T extends Activity> T launch(Class<T> screen) {
        // setup() drives the activity through create, start and resume, so its views are ready
        // when it is returned.
        return Robolectric.buildActivity(screen).setup().get();
    }

    /**
     * Tests wait here wherever an answer from the server arrives asynchronously, before asserting
     * on it.
     */
    protected static void settle(BooleanSupplier done) {
        Host.settle(done);
    }

    /**
     * Only the most recent toast is read, so an earlier toast can't be checked once a later one
     * appears.
     */
    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void settleToast(String expected) {
        settle(() -> expected.equals(toast()));
    }

    protected static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static void click(View root, int id) {
        root.findViewById(id).performClick();
    }

    protected static String nextScreen(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Returns null when nothing was started. Each call consumes the recorded intent, so
        // successive calls see successive launches.
        return next == null ? null : next.getComponent().getClassName();
    }

    /** Waits until the list has rows, and lays them out; returns the texts of all of them. */
    protected static String rows(final ListView list) {
        // Waits for a nonempty adapter first, since the rows come back from the server. Each row
        // view is then built fresh with a null convertView and its texts appended in order.
        settle(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            texts.append(Host.texts(list.getAdapter().getView(i, null, list)));
        }
        return texts.toString();
    }
}
