/*
 * Covers the load money flow from the gateway list to a pending request in the top-up report, the
 * empty-amount check, and the about screen's text and back arrow.
 */
package com.cyretra.ajrecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.cyretra.ajrecharge.activity.AboutusActivity;
import com.cyretra.ajrecharge.activity.HomeActivity;
import com.cyretra.ajrecharge.activity.LoadBalanceRequestlistActivity;
import com.cyretra.ajrecharge.activity.LoadmoneyActivity;
import com.cyretra.stubs.Host;

import org.junit.Test;

public class LoadMoneyTest extends AppTestBase {

    @Test
    public void loadRequestThroughAGatewayShowsAsPendingInTheTopupReport() {
        logIn();
        final LoadmoneyActivity screen = launch(LoadmoneyActivity.class);
        final Spinner gateways = (Spinner) screen.findViewById(R.id.spgateway);
        // Three gateways come from the server. Selecting index 1 rewrites the charges text with
        // that gateway's name, which is awaited before the amount is entered.
        settle(() -> gateways.getAdapter() != null && gateways.getAdapter().getCount() == 3);
        gateways.setSelection(1);
        settle(() -> text(screen.getWindow().getDecorView(), R.id.textcharges).startsWith("UPI (ONLINE)"));
        ((EditText) screen.findViewById(R.id.edtAmount)).setText("500");
        screen.findViewById(R.id.btnLoad).performClick();
        // The expected toast carries the request id and the amount with two decimals, the same
        // form the report rows use.
        settleToast("Load request L1 of Rs. 500.00 is PENDING.");

        // A fresh launch of the report reads the request back, so it must list the pending status,
        // the UPI mode and the amount.
        String rows = rows((ListView) launch(LoadBalanceRequestlistActivity.class).findViewById(R.id.ListViewlast));
        assertTrue(rows, rows.contains("PENDING") && rows.contains("PaymentMode: UPI") && rows.contains("Rs. 500.00"));
    }

    @Test
    public void anEmptyAmountIsRefused() {
        logIn();
        LoadmoneyActivity screen = launch(LoadmoneyActivity.class);
        // With the amount left empty, the click shows the toast at once, with nothing to wait for.
        screen.findViewById(R.id.btnLoad).performClick();
        assertEquals("Enter Amount.", toast());
    }

    @Test
    public void aboutShowsTheAppAndItsTextAndGoesBackHome() {
        AboutusActivity about = launch(AboutusActivity.class);
        View screen = about.getWindow().getDecorView();
        // The screen's texts, in layout order, begin with the app name followed by the about text
        // resource.
        assertTrue(Host.texts(screen).startsWith("AJRecharge\n" + about.getString(R.string.about_text)));
        click(screen, R.id.backarrow);
        assertEquals(HomeActivity.class.getName(), nextScreen(about));
    }
}
