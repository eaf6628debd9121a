/*
 * Tests the recharge screen opened from the home grid: `FragmentRecharge` holds a `ViewPager` of
 * tabs, each with a "kind" argument. `tab()` opens the screen once per test, then pages to the tab
 * whose kind matches. `fill` types a number and amount and presses recharge. Results are read from
 * toasts, the header balance and the statement screen.
 */
package com.cyretra.ajrecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;

import com.cyretra.ajrecharge.activity.HomeActivity;
import com.cyretra.ajrecharge.activity.StatementActivity2;
import com.cyretra.ajrecharge.fragment.FragmentRecharge;

import org.junit.Test;

public class RechargeTest extends AppTestBase {
    /**
     * Set by the first `tab()` call and reused for the rest of the test; JUnit builds a new test
     * object for each test, so each test opens the screen again.
     */
    private FragmentRecharge recharge;

    /** Opens the recharge screen from the dashboard's first tile and returns the tab of that kind. */
    private View tab(final String kind) {
        if (recharge == null) {
            final HomeActivity home = launch(HomeActivity.class);
            ((GridView) home.findViewById(R.id.grid_home)).performItemClick(null, 0, 0);
            settle(() -> home.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof FragmentRecharge);
            recharge = (FragmentRecharge) home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        }
        ((ViewPager) recharge.getView().findViewById(R.id.pager)).setCurrentItem(Integer.parseInt(kind), false);
        final Fragment[] found = new Fragment[1];
        settle(() -> {
            for (Fragment f : recharge.getChildFragmentManager().getFragments()) {
                // Pages appear over time, so the loop keeps polling for a child fragment with this
                // kind and a created view; if several match, the last one wins.
                if (kind.equals(f.getArguments().getString("kind")) && f.getView() != null) {
                    found[0] = f;
                }
            }
            return found[0] != null;
        });
        return found[0].getView();
    }

    private static void fill(View tab, String number, String amount) {
        ((EditText) tab.findViewById(R.id.edtNumber)).setText(number);
        ((EditText) tab.findViewById(R.id.edtAmount)).setText(amount);
        tab.findViewById(R.id.btnRecharge).performClick();
    }

    @Test
    public void mobileRechargeLowersTheBalanceAndAddsADebitToTheStatement() {
        logIn();
        View tab = tab("0");
        final View header = recharge.getView();
        settle(() -> text(header, R.id.tv_balance).equals("₹ 5000.00"));
        assertEquals("Vodafone", ((Spinner) tab.findViewById(R.id.spOperator)).getSelectedItem());
        fill(tab, "9999911111", "100");
        settleToast("Recharge of Rs. 100.00 to 9999911111 successful. Recharge Id: R1");
        // Subtracting the 100.00 recharge from 5000.00 would give 4900.00. The expected 4902.00
        // means a net drop of 98.00, the same closing figure checked in the statement row.
        settle(() -> text(header, R.id.tv_balance).equals("₹ 4902.00"));

        String rows = rows((ListView) launch(StatementActivity2.class).findViewById(R.id.ListViewlast));
        assertTrue(rows, rows.contains("DEBIT") && rows.contains("Recharge of 9999911111") && rows.contains("Closing : Rs 4902.00"));
    }

    @Test
    public void dthTabRechargesACustomerIdWithADthOperator() {
        logIn();
        View tab = tab("2");
        Spinner operators = (Spinner) tab.findViewById(R.id.spOperator);
        // The DTH tab offers six operators; choosing index 4 changes the number field's hint to
        // Customer Id.
        assertEquals(6, operators.getAdapter().getCount());
        operators.setSelection(4);
        assertEquals("Customer Id", ((EditText) tab.findViewById(R.id.edtNumber)).getHint().toString());
        fill(tab, "3012345678", "300");
        settleToast("Recharge of Rs. 300.00 to 3012345678 successful. Recharge Id: R1");
    }

    @Test
    public void emptyFieldsAndAnAmountOverTheBalanceAreRefused() {
        logIn();
        View tab = tab("3");
        // An empty number, then an empty amount, are refused at once. 6000, above the 5000.00
        // balance, is refused only after waiting.
        fill(tab, "", "100");
        assertEquals("Enter Mobile Number.", toast());
        fill(tab, "9999911111", "");
        assertEquals("Enter Amount.", toast());
        fill(tab, "9999911111", "6000");
        settleToast("insufficient balance");
    }

    @Test
    public void loggedOutTheTabAsksToLogin() {
        View tab = tab("1");
        fill(tab, "9999911111", "100");
        assertEquals("You are not Login. To Recharge please Login first.",
                text(dialog().getWindow().getDecorView(), R.id.textViewmsg1));
    }
}
