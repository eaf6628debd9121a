/*
 * Reuses the transaction screen's flow through its layout() and start() hooks. It adds a mobile
 * number field, two date fields and Clear and Submit buttons. Submit sends a search by number when
 * a number is typed, and otherwise a date-range query. The result is listed through the inherited
 * showRecharges.
 */
package com.cyretra.ajrecharge.activity;

import android.view.View;
import android.widget.EditText;

import com.cyretra.ajrecharge.R;
import com.cyretra.ajrecharge.util.Apputils;

import java.net.URLEncoder;

/**
 * Search Mobile: the recharges of a mobile number or, with no number, of a date range, in the rows
 * of LasttxnActivity.
 */
public class DailyStatementActivity extends LasttxnActivity {

    /**
     * The parent's onCreate calls this hook to choose the content view before it looks up
     * ListViewlast, so this layout must also contain that list.
     */
    @Override
    int layout() {
        return R.layout.activity_dailystatement;
    }

    /**
     * This hook runs at the end of the parent's onCreate, after ListViewlast has been found, so
     * the Clear listener can use it.
     */
    @Override
    void start() {
        final EditText edtMobile = (EditText) findViewById(R.id.edtMobile);
        final EditText edtStartDT = (EditText) findViewById(R.id.edtStartDT);
        final EditText edtEndDT = (EditText) findViewById(R.id.edtEndDT);
        pickDate(edtStartDT);
        pickDate(edtEndDT);
        findViewById(R.id.btnClear).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                edtMobile.setText("");
                edtStartDT.setText("");
                edtEndDT.setText("");
                // A null adapter empties the list shown by the last search.
                ListViewlast.setAdapter(null);
            }
        });
        findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String mobile = edtMobile.getText().toString().trim();
                if (!isLoggedIn(DailyStatementActivity.this)) {
                    getLoginDialog("search Recharges");
                } else if (mobile.length() > 0) {
                    showRecharges(Apputils.SearchMobile_Url.replaceAll("<smob>", URLEncoder.encode(mobile)));
                } else {
                    // Dates come from pickDate as yyyy-MM-dd. Empty fields are sent as empty
                    // values.
                    showRecharges(Apputils.LastTransDate_Url
                            .replaceAll("<stdt>", URLEncoder.encode(edtStartDT.getText().toString().trim()))
                            .replaceAll("<eddt>", URLEncoder.encode(edtEndDT.getText().toString().trim())));
                }
            }
        });
        // The login dialog is also shown on open, and Submit checks the login again, since the
        // user may cancel the dialog.
        if (!isLoggedIn(this)) {
            getLoginDialog("search Recharges");
        }
    }
}
