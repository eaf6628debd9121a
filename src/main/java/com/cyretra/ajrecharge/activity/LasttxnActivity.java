/*
 * Shows the portal's recent recharges as rows. onCreate sets the layout from layout(), finds the
 * list and then calls start(), which a subclass can override with its own query. showRecharges
 * fetches a URL filled with the stored login. It reads a JSON array into row objects, or shows the
 * message of any other answer. TxnAdapter draws each row object.
 */
package com.cyretra.ajrecharge.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cyretra.ajrecharge.R;
import com.cyretra.ajrecharge.util.Apputils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The last recharges (Last5): a row each with date, number, operator, amount and status.
 */
public class LasttxnActivity extends PortalActivity {
    /**
     * This list is set in onCreate before start() runs; subclasses use it directly.
     */
    ListView ListViewlast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // layout() is called during onCreate, so an override must not depend on fields the
        // subclass sets later.
        setContentView(layout());
        setBackArrow();
        ListViewlast = (ListView) findViewById(R.id.ListViewlast);
        // start() runs last, after the back arrow and list are ready.
        start();
    }

    int layout() {
        return R.layout.activity_lasttxn;
    }

    void start() {
        if (isLoggedIn(this)) {
            showRecharges(Apputils.LastTrans_Url);
        } else {
            getLoginDialog("see Transactions");
        }
    }

    /** Lists the recharges the portal answers to url, filled with the stored login. */
    void showRecharges(String url) {
        fetch(this, withLogin(this, url), new Answer() {
            public void onAnswer(String text) {
                List<JSONObject> rows = new ArrayList<JSONObject>();
                // "" is what fetch passes on a failed call. The empty row list then still replaces
                // any earlier rows.
                if (text.equals("")) {
                    toast("Sorry!! Error to connect.");
                } else if (text.startsWith("[")) {
                    try {
                        JSONArray ja = new JSONArray(text);
                        for (int i = 0; i < ja.length(); i++) {
                            rows.add(ja.getJSONObject(i));
                        }
                    } catch (Exception e) {
                        // keep the rows parsed so far
                    }
                } else {
                    // Any other text is shown as the "Message" of an answer object, or as raw text
                    // when it is not an object.
                    JSONObject answer = parseAnswer(text);
                    toast(answer == null ? text : answer.optString("Message"));
                }
                // The adapter is always replaced, so an error leaves an empty list rather than the
                // previous rows.
                ListViewlast.setAdapter(new TxnAdapter(rows));
            }
        });
    }

    class TxnAdapter extends ArrayAdapter<JSONObject> {
        TxnAdapter(List<JSONObject> rows) {
            super(LasttxnActivity.this, R.layout.txnrow, rows);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row view is refilled instead of inflating a new one.
            View vi = convertView != null ? convertView
                    : LayoutInflater.from(getContext()).inflate(R.layout.txnrow, parent, false);
            // optString returns "" for a missing key, so a row lacking a field shows blank text.
            // CreatedDate still has to be in the /Date(millis)/ form that formatDate reads.
            JSONObject row = getItem(position);
            ((TextView) vi.findViewById(R.id.textdatetime)).setText(formatDate(row.optString("CreatedDate")));
            ((TextView) vi.findViewById(R.id.textnumber)).setText(row.optString("RechargeNumber"));
            ((TextView) vi.findViewById(R.id.textoperator)).setText(row.optString("ServiceName"));
            ((TextView) vi.findViewById(R.id.textamount)).setText("Rs. " + row.optString("Amount"));
            ((TextView) vi.findViewById(R.id.textstatus)).setText(row.optString("Status"));
            return vi;
        }
    }
}
