/*
 * Drives HomeActivity end to end. It covers the guest and logged-in dashboard, the drawer header
 * refresh and its requests, and navigation from tiles, bells and drawer items. It also covers the
 * logout and exit prompts, sharing, the draggable floating button, the two rounds of the
 * permission flow and the no-network alert. Each test launches a fresh activity and checks started
 * intents, the latest dialog or toast, or view texts.
 */
package com.cyretra.ajrecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.cyretra.ajrecharge.activity.AboutusActivity;
import com.cyretra.ajrecharge.activity.DailyStatementActivity;
import com.cyretra.ajrecharge.activity.GCMmessageActivity;
import com.cyretra.ajrecharge.activity.HomeActivity;
import com.cyretra.ajrecharge.activity.LasttxnActivity;
import com.cyretra.ajrecharge.activity.LoadBalanceRequestlistActivity;
import com.cyretra.ajrecharge.activity.LoadmoneyActivity;
import com.cyretra.ajrecharge.activity.LoginActivity;
import com.cyretra.ajrecharge.activity.LoginWithOtpActivity;
import com.cyretra.ajrecharge.activity.MyCommissionActivity;
import com.cyretra.ajrecharge.activity.StatementActivity2;
import com.cyretra.ajrecharge.fragment.FragmentHome;
import com.cyretra.ajrecharge.fragment.FragmentRecharge;
import com.cyretra.ajrecharge.util.Apputils;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

public class HomeTest extends AppTestBase {

    @Test
    public void launchShowsGuestDashboardWithSevenTiles() {
        View content = launch(HomeActivity.class).findViewById(R.id.content_frame);
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // Greeting bands: morning before hour 12, afternoon for 12 to 15, evening for 16 to 20,
        // night from 21; e.g. hour 15 gives afternoon and hour 16 evening.
        String greeting = hour < 12 ? "Good Morning !!" : hour < 16 ? "Good Afternoon !!" : hour < 21 ? "Good Evening !!" : "Good Night !!";
        assertEquals(greeting, text(content, R.id.tv_welcome1));
        assertEquals("Guest", text(content, R.id.tv_username));
        // With no login the balance shows its zero default; after a login it is filled from the
        // server.
        assertEquals("₹ 0.0", text(content, R.id.tv_balance));
        assertEquals(Apputils.NEWS_MSG, text(content, R.id.news));
        // Seven tiles: the recharge tile at position 0 and the six screens checked by index in the
        // navigation test.
        assertEquals(7, ((GridView) content.findViewById(R.id.grid_home)).getAdapter().getCount());
    }

    @Test
    public void loggedInDashboardShowsUserBalanceAndNewsFromThePortal() {
        logIn();
        final View content = launch(HomeActivity.class).findViewById(R.id.content_frame);
        // The balance and the news arrive asynchronously, so both are awaited; the user name is
        // asserted without waiting.
        settle(() -> text(content, R.id.tv_balance).equals("₹ 5000.00"));
        assertEquals("Sharma Mobile Point(Retailer)", text(content, R.id.tv_username));
        settle(() -> text(content, R.id.news).startsWith("Welcome to AJRecharge"));
    }

    @Test
    public void openingTheDrawerRefreshesItsHeader() {
        logIn();
        HomeActivity home = launch(HomeActivity.class);
        final View header = ((NavigationView) home.findViewById(R.id.nav_view)).getHeaderView(0);
        ((DrawerLayout) home.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        settle(() -> text(header, R.id.tv_balance).equals("₹ 5000.00"));
        assertEquals("Sharma Mobile Point(Retailer)", text(header, R.id.tv_username));
        // the PIN goes in a form over TLS, never in an address that a proxy or server logs
        assertTrue(server.requestLines().contains("CONNECT admin.topupportal.example:443"));
        // Every recorded request line is searched, not only the login one.
        for (String line : server.requestLines()) {
            assertTrue(line, !line.contains(PIN));
        }
    }

    @Test
    public void tilesDrawerItemsLoadAndBellsOpenTheirScreens() {
        HomeActivity home = launch(HomeActivity.class);
        View content = home.findViewById(R.id.content_frame);
        GridView grid = (GridView) content.findViewById(R.id.grid_home);
        Class<?>[] tiles = {LasttxnActivity.class, StatementActivity2.class, DailyStatementActivity.class,
                MyCommissionActivity.class, LoadBalanceRequestlistActivity.class, AboutusActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            // Positions start at 1 because tile 0 swaps in the recharge fragment instead of
            // starting a screen; it is checked at the end.
            grid.performItemClick(null, i + 1, i + 1);
            assertEquals(tiles[i].getName(), nextScreen(home));
        }
        // The load link and both notification bells each start their own screen; nextScreen
        // consumes each intent in turn.
        click(content, R.id.tv_load);
        assertEquals(LoadmoneyActivity.class.getName(), nextScreen(home));
        click(content, R.id.iv_notification);
        assertEquals(GCMmessageActivity.class.getName(), nextScreen(home));
        click(home.findViewById(R.id.toolbar), R.id.alerticon);
        assertEquals(GCMmessageActivity.class.getName(), nextScreen(home));

        NavigationView nav = (NavigationView) home.findViewById(R.id.nav_view);
        // Items and screens pair by index: nav_topupreport opens the load request list and
        // nav_login the OTP login.
        int[] items = {R.id.nav_lasttrans, R.id.nav_statement, R.id.nav_topupreport, R.id.nav_dailyst,
                R.id.nav_commission, R.id.nav_login, R.id.nav_notification, R.id.nav_abtus};
        Class<?>[] screens = {LasttxnActivity.class, StatementActivity2.class, LoadBalanceRequestlistActivity.class,
                DailyStatementActivity.class, MyCommissionActivity.class, LoginWithOtpActivity.class,
                GCMmessageActivity.class, AboutusActivity.class};
        for (int i = 0; i < items.length; i++) {
            home.onNavigationItemSelected(nav.getMenu().findItem(items[i]));
            assertEquals(screens[i].getName(), nextScreen(home));
        }

        // Tile 0 replaces the content fragment rather than starting an activity, so the test waits
        // on the fragment manager; the dashboard item then swaps FragmentHome back.
        grid.performItemClick(null, 0, 0);
        settle(() -> home.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof FragmentRecharge);
        home.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_dashboard));
        settle(() -> home.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof FragmentHome);
    }

    @Test
    public void logoutAsksThenClearsTheStoredLogin() {
        logIn();
        HomeActivity home = launch(HomeActivity.class);
        home.onNavigationItemSelected(((NavigationView) home.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_logout));
        Dialog confirm = dialog();
        // BTN_CANCEL1 acts as the confirming button here, as the cleared preferences show.
        assertEquals("Are you sure you want to Logout?", text(confirm.getWindow().getDecorView(), R.id.textViewmsg1));
        click(confirm.getWindow().getDecorView(), R.id.BTN_CANCEL1);
        // The "?" default tells an empty stored value apart from a missing key.
        assertEquals("", prefs().getString("usernamepref", "?"));
        assertEquals("", prefs().getString("passwordpref", "?"));
    }

    @Test
    public void backAsksBeforeExiting() {
        HomeActivity home = launch(HomeActivity.class);
        home.onBackPressed();
        View confirm = dialog().getWindow().getDecorView();
        assertEquals("Are you sure want to Exit?", text(confirm, R.id.textViewmsg1));
        // BTN_CANCEL1 confirms the exit too, so the activity finishes.
        click(confirm, R.id.BTN_CANCEL1);
        assertTrue(home.isFinishing());
    }

    @Test
    public void shareSendsTheShareTextThroughAChooser() {
        HomeActivity home = launch(HomeActivity.class);
        // The share item wraps an ACTION_SEND intent in a chooser; the inner intent travels in
        // EXTRA_INTENT.
        home.onOptionsItemSelected(new RoboMenuItem(R.id.action_share));
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Checkout this new Android App"));
    }

    @Test
    public void floatingButtonMovesWhenDraggedAndAsksToLoginWhenTapped() {
        HomeActivity home = launch(HomeActivity.class);
        View fab = home.findViewById(R.id.fab);
        float x = fab.getX();
        // Press at (300,400), move to (200,300): the button shifts by -100 on x, and a release
        // after a move opens no dialog.
        touch(fab, MotionEvent.ACTION_DOWN, 300, 400);
        touch(fab, MotionEvent.ACTION_MOVE, 200, 300);
        touch(fab, MotionEvent.ACTION_UP, 200, 300);
        assertEquals(x - 100, fab.getX(), 0.5);
        assertNull(dialog());

        // A release 2 px and 1 px from the press counts as a tap, which opens the login prompt for
        // a guest; btnsmscancel in that prompt starts LoginActivity.
        touch(fab, MotionEvent.ACTION_DOWN, 200, 300);
        touch(fab, MotionEvent.ACTION_UP, 202, 301);
        View login = dialog().getWindow().getDecorView();
        assertEquals("You are not Login. To Recharge please Login first.", text(login, R.id.textViewmsg1));
        click(login, R.id.btnsmscancel);
        assertEquals(LoginActivity.class.getName(), nextScreen(home));
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same instant, coordinates are local to the view, and
        // the meta state is 0.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void deniedPermissionsAreAskedAgainOrExplained() {
        // Both permissions are denied, and only READ_CONTACTS may show a rationale. Each round
        // therefore yields one plain denial (contacts) and one permanent one (phone state), which
        // is enough to offer asking again.
        String[] permissions = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS};
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(permissions);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS, true);
        HomeActivity home = launch(HomeActivity.class);
        ShadowActivity.PermissionsRequest first = shadowOf(home).getLastRequestedPermission();
        // The replayed results must carry the code the request was made with, or handleResult
        // ignores them.
        assertEquals(100, first.requestCode);
        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};

        home.onRequestPermissionsResult(100, permissions, denied);
        AlertDialog askAgain = (AlertDialog) dialog();
        // Agreeing asks again, so a new request replaces the first; the test waits until it
        // differs.
        askAgain.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle(() -> shadowOf(home).getLastRequestedPermission() != first);

        home.onRequestPermissionsResult(100, permissions, denied);
        final AlertDialog askedAgain = (AlertDialog) dialog();
        // Declining ends the loop: the FullCallback gets the lists and the screen opens its
        // explanation, awaited as a new latest dialog.
        askedAgain.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        settle(() -> dialog() != askedAgain);
        AlertDialog explained = (AlertDialog) dialog();
        assertEquals("You haven't allowed all permission requested by AJRecharge",
                text(explained.getWindow().getDecorView(), android.R.id.message));
    }

    @Test
    public void withoutNetworkTheScreenSaysSo() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means offline, so launching AboutusActivity shows the NetworkCheck
        // alert, checked by its title.
        shadowOf(cm).setActiveNetworkInfo(null);
        launch(AboutusActivity.class);
        assertEquals("No Internet Connection", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }
}
