/*
 * Tests the report screens against data the tests create: recharges made with `recharge(...)`, and
 * balance-load requests posted straight to the portal by `loadRequest`. Lists are read with `rows`
 * and a row's detail dialog with `detail`. Date filters go into `edtStartDT` and `edtEndDT` before
 * `btnSubmit`. TODAY, in the yyyy-MM-dd form the filters take, selects the day the data were made,
 * while an old fixed range must come back empty. The last two tests cover a logged-out user and an
 * unreachable server.
 */
package com.cyretra.ajrecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.cyretra.ajrecharge.activity.CRDRDetailsActivity;
import com.cyretra.ajrecharge.activity.DailyStatementActivity;
import com.cyretra.ajrecharge.activity.HomeActivity;
import com.cyretra.ajrecharge.activity.LasttxnActivity;
import com.cyretra.ajrecharge.activity.LoadBalanceRequestlistActivity;
import com.cyretra.ajrecharge.activity.LoadmoneyActivity;
import com.cyretra.ajrecharge.activity.LoginActivity;
import com.cyretra.ajrecharge.activity.MyCommissionActivity;
import com.cyretra.ajrecharge.activity.StatementActivity2;
import com.cyretra.ajrecharge.api.CustomHttpClient;
import com.cyretra.ajrecharge.util.Apputils;
import com.cyretra.stubs.Host;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ReportsTest extends AppTestBase {
    private static final String TODAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

    private static void loadRequest(String amount) throws Exception {
        // Fills each <...> placeholder of `LOADBALANCE_Url` with the mobile, PIN,
        // `Host.DEVICE_ID`, payment mode UPI, payment type ONLINE, transaction id TXN1 and the
        // amount. It posts the result through the app's own HTTP client, so a load request exists
        // without driving the load-money screen.
        CustomHttpClient.executeHttpPost(Apputils.LOADBALANCE_Url.replace("<mob>", MOBILE).replace("<pass>", PIN)
                .replace("<imei>", Host.DEVICE_ID).replace("<pmd>", "UPI").replace("<ptyp>", "ONLINE")
                .replace("<txid>", "TXN1").replace("<amt>", amount));
    }

    private static ListView list(Activity screen, int id) {
        return (ListView) screen.findViewById(id);
    }

    private static void setDates(Activity screen, String from, String to) {
        ((EditText) screen.findViewById(R.id.edtStartDT)).setText(from);
        ((EditText) screen.findViewById(R.id.edtEndDT)).setText(to);
    }

    private static String detail(ListView list) {
        // Clicks the first row with no view, expects a "Detail Info" dialog, and returns that
        // dialog's message text.
        list.performItemClick(null, 0, 0);
        View detail = dialog().getWindow().getDecorView();
        assertEquals("Detail Info", text(detail, R.id.textViewtitle1));
        return text(detail, R.id.textViewmsg1);
    }

    @Test
    public void statementListsRowsWithDetailDatesAndTable() throws Exception {
        logIn();
        recharge("0", "Airtel", "200", "9999922222");
        StatementActivity2 screen = launch(StatementActivity2.class);
        final ListView portrait = list(screen, R.id.ListViewlast);
        String rows = rows(portrait);
        // The Airtel recharge of 200 earns 2.50% commission: 200 × 0.025 = 5.00, shown in the row.
        assertTrue(rows, rows.contains("DEBIT") && rows.contains("Commission 2.50% (5.00)"));
        assertTrue(detail(portrait).contains("DEBIT - Airtel - Recharge"));

        // An old range empties the list, and submitting TODAY again brings the row back.
        setDates(screen, "2020-01-01", "2020-01-31");
        screen.findViewById(R.id.btnSubmit).performClick();
        settle(() -> portrait.getAdapter().getCount() == 0);
        setDates(screen, TODAY, TODAY);
        screen.findViewById(R.id.btnSubmit).performClick();
        assertTrue(rows(portrait).contains("DEBIT"));

        // `changeview` switches to the table list `ListViewlast2`, where the recharge shows as Dr
        // for 195.00 (200.00 − 5.00) with id R1.
        screen.findViewById(R.id.changeview).performClick();
        rows = rows(list(screen, R.id.ListViewlast2));
        assertTrue(rows, rows.contains("Dr") && rows.contains("195.00") && rows.contains("R1"));
    }

    @Test
    public void crdrDetailsListLoadRequestsWithTheirDetail() throws Exception {
        logIn();
        // the device id is not stored yet: the screen stores it from the phone and loads at once
        prefs().edit().remove("imeipref").commit();
        // The CREDIT row's detail is built from the payment mode and type that `loadRequest` sent.
        loadRequest("500");
        ListView rows = list(launch(CRDRDetailsActivity.class), R.id.ListViewlast);
        assertTrue(rows(rows).contains("CREDIT"));
        assertTrue(detail(rows).contains("CREDIT - UPI - ONLINE"));
    }

    @Test
    public void commissionListsEveryServiceOnOpenAndWhatWasEarnedInThePeriodOnSubmit() throws Exception {
        logIn();
        recharge("0", "Airtel", "200", "9999922222");
        MyCommissionActivity screen = launch(MyCommissionActivity.class);
        final ListView services = list(screen, R.id.ListViewlast);
        assertTrue(rows(services).contains("AirtelDTH"));
        // Before any dates are submitted, the list holds all 18 services, AirtelDTH among them.
        assertEquals(18, services.getAdapter().getCount());

        setDates(screen, TODAY, TODAY);
        screen.findViewById(R.id.btnSubmit).performClick();
        // Submitting TODAY narrows the list to the one service used today: Airtel, 5.00.
        settle(() -> services.getAdapter().getCount() == 1);
        assertTrue(rows(services), rows(services).contains("Airtel") && rows(services).contains("5.00"));
        setDates(screen, "2020-01-01", "2020-01-31");
        screen.findViewById(R.id.btnSubmit).performClick();
        settle(() -> services.getAdapter().getCount() == 0);

        // A start date the screen rejects gives "Select Proper Date." at once, read without
        // waiting.
        setDates(screen, "2026-1-1", TODAY);
        screen.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Select Proper Date.", toast());
    }

    @Test
    public void topupReportShowsAPendingLoadRequest() throws Exception {
        logIn();
        // A load request for 750 is listed as PENDING, with the amount shown to two decimals.
        loadRequest("750");
        String rows = rows(list(launch(LoadBalanceRequestlistActivity.class), R.id.ListViewlast));
        assertTrue(rows, rows.contains("PENDING") && rows.contains("Rs. 750.00"));
    }

    @Test
    public void transactionsListTheLastRechargesNewestFirst() throws Exception {
        logIn();
        recharge("0", "Idea", "10", "9000000001");
        recharge("3", "BSNL", "20", "9000000002");
        String rows = rows(list(launch(LasttxnActivity.class), R.id.ListViewlast));
        // The newer recharge (9000000002) must appear before the older one (9000000001) in the
        // joined row text.
        assertTrue(rows, rows.indexOf("9000000002") < rows.indexOf("9000000001"));
        assertTrue(rows, rows.contains("BSNL") && rows.contains("Rs. 20.00") && rows.contains("SUCCESS"));
    }

    @Test
    public void searchMobileFindsRechargesByNumberOrByDates() throws Exception {
        logIn();
        recharge("0", "Idea", "10", "9000000001");
        recharge("0", "Airtel", "20", "9000000002");
        DailyStatementActivity screen = launch(DailyStatementActivity.class);
        final ListView found = list(screen, R.id.ListViewlast);
        ((EditText) screen.findViewById(R.id.edtMobile)).setText("9000000001");
        screen.findViewById(R.id.btnSubmit).performClick();
        String rows = rows(found);
        assertTrue(rows, rows.contains("9000000001") && !rows.contains("9000000002"));

        // After `btnClear`, a TODAY range finds both recharges. The adapter may still be unset
        // when polling starts, hence the null check.
        screen.findViewById(R.id.btnClear).performClick();
        setDates(screen, TODAY, TODAY);
        screen.findViewById(R.id.btnSubmit).performClick();
        settle(() -> found.getAdapter() != null && found.getAdapter().getCount() == 2);

        setDates(screen, "", "");
        screen.findViewById(R.id.btnSubmit).performClick();
        settleToast("Invalid Date.");
    }

    @Test
    public void loggedOutEachListAsksToLogin() {
        // Each screen is launched in turn without login, and each must show a dialog whose message
        // ends with "please Login first.".
        launch(HomeActivity.class);
        Class<?>[] screens = {StatementActivity2.class, CRDRDetailsActivity.class, MyCommissionActivity.class,
                LoadBalanceRequestlistActivity.class, LasttxnActivity.class, DailyStatementActivity.class,
                LoadmoneyActivity.class};
        for (Class<?> screen : screens) {
            launch(screen.asSubclass(Activity.class));
            assertTrue(screen.getName(), text(dialog().getWindow().getDecorView(), R.id.textViewmsg1).endsWith("please Login first."));
        }
        Activity statement = launch(StatementActivity2.class);
        // On the statement's prompt, `btnsmscancel` leads to `LoginActivity`.
        click(dialog().getWindow().getDecorView(), R.id.btnsmscancel);
        assertEquals(LoginActivity.class.getName(), nextScreen(statement));
    }

    @Test
    public void withNoAnswerEachListSaysItCannotConnect() throws Exception {
        logIn();
        // The server stops after `logIn`, so login succeeds and only the list requests fail.
        server.stop();
        Class<?>[] screens = {StatementActivity2.class, CRDRDetailsActivity.class, MyCommissionActivity.class,
                LoadBalanceRequestlistActivity.class, LasttxnActivity.class, LoadmoneyActivity.class};
        for (Class<?> screen : screens) {
            // The toast count is taken before each launch so the wait ends on a new toast, not on
            // the previous screen's.
            final int shown = ShadowToast.shownToastCount();
            launch(screen.asSubclass(Activity.class));
            settle(() -> ShadowToast.shownToastCount() > shown);
            assertEquals(screen.getName(), "Sorry!! Error to connect.", toast());
        }
    }
}
