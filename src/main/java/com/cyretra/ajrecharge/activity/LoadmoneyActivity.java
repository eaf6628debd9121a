/*
 * Loads wallet balance through a payment gateway. After the login check, onCreate fetches the
 * gateway list, and showGateways turns each entry into a ModelGateway and a spinner label.
 * Choosing a label shows that gateway's charges. load() checks the login, the amount and the
 * selection, then sends a load request built from the stored login, the gateway's mode and type, a
 * time-based transaction id and the amount. The answer's message is shown, and a "True" status
 * clears the amount.
 */
package com.cyretra.ajrecharge.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.cyretra.ajrecharge.R;
import com.cyretra.ajrecharge.model.ModelGateway;
import com.cyretra.ajrecharge.util.Apputils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Load money: the payment gateways with their charges, and a load request (Load_Balance) for an
 * amount through the chosen one. The gateway's own payment page is not opened.
 */
public class LoadmoneyActivity extends PortalActivity {
    /**
     * Filled in the same loop and order as the spinner labels, so a spinner position is also an
     * index into this list.
     */
    private final List<ModelGateway> gateways = new ArrayList<ModelGateway>();
    private Spinner spgateway;
    private TextView textcharges;
    private EditText edtAmount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loadmoney);
        setBackArrow();
        spgateway = (Spinner) findViewById(R.id.spgateway);
        textcharges = (TextView) findViewById(R.id.textcharges);
        edtAmount = (EditText) findViewById(R.id.edtAmount);
        spgateway.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // position indexes gateways directly, which relies on the label list matching it
                // one for one.
                ModelGateway g = gateways.get(position);
                textcharges.setText(g.getPaymentMode() + " (" + g.getPayment_Type() + "): Surcharge " + g.getSurc()
                        + "%, Commission " + g.getComm() + "%, Flat Rs. " + g.getFlat());
            }

            public void onNothingSelected(AdapterView<?> parent) {
                textcharges.setText("");
            }
        });
        findViewById(R.id.btnLoad).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                load();
            }
        });
        // The gateway list is only requested when logged in. Its URL is used as it stands, without
        // withLogin.
        if (isLoggedIn(this)) {
            fetch(this, Apputils.GATEWAYLIST_Url, new Answer() {
                public void onAnswer(String text) {
                    showGateways(text);
                }
            });
        } else {
            getLoginDialog("Load Money");
        }
    }

    private void showGateways(String text) {
        // "" means the call failed, and the spinner is left without items.
        if (text.equals("")) {
            toast("Sorry!! Error to connect.");
            return;
        }
        List<String> names = new ArrayList<String>();
        // A malformed entry stops parsing. Entries already read stay, with labels that still
        // match.
        try {
            JSONArray ja = new JSONArray(text);
            for (int i = 0; i < ja.length(); i++) {
                JSONObject jo = ja.getJSONObject(i);
                ModelGateway g = new ModelGateway();
                g.setUrl(jo.optString("Url"));
                g.setFlat(jo.optString("Flat"));
                g.setPerc(jo.optString("Perc"));
                g.setSurc(jo.optString("Surc"));
                g.setComm(jo.optString("Comm"));
                g.setValueAmount(jo.optString("ValueAmount"));
                g.setPaymentMode(jo.optString("PaymentMode"));
                g.setPayment_Type(jo.optString("Payment_Type"));
                g.setPayment_Gateway_Id(jo.optString("Payment_Gateway_Id"));
                gateways.add(g);
                names.add(g.getPaymentMode());
            }
        } catch (Exception e) {
            // keep the gateways parsed so far
        }
        // The spinner shows each gateway's PaymentMode as its label.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, names);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spgateway.setAdapter(adapter);
    }

    private void load() {
        String amount = edtAmount.getText().toString().trim();
        // Checks run in order: login, then a non-empty amount, then a selected gateway. The first
        // failure shows its message and sends nothing.
        if (!isLoggedIn(this)) {
            getLoginDialog("Load Money");
        } else if (amount.length() <= 0) {
            toast("Enter Amount.");
        } else if (spgateway.getSelectedItemPosition() < 0) {
            toast("Select Payment Gateway.");
        } else {
            ModelGateway g = gateways.get(spgateway.getSelectedItemPosition());
            // withLogin fills the stored number, PIN and device id first. The gateway's values and
            // the amount are URL-encoded into the rest.
            String url = withLogin(this, Apputils.LOADBALANCE_Url)
                    .replaceAll("<pmd>", URLEncoder.encode(g.getPaymentMode()))
                    .replaceAll("<ptyp>", URLEncoder.encode(g.getPayment_Type()))
                    .replaceAll("<txid>", "TXN" + System.currentTimeMillis())
                    .replaceAll("<amt>", URLEncoder.encode(amount));
            fetch(this, url, new Answer() {
                public void onAnswer(String text) {
                    JSONObject answer = parseAnswer(text);
                    // parseAnswer gives null both for a failed call ("") and for text that is not
                    // a JSON object, and both show the connect error.
                    toast(answer == null ? "Sorry!! Error to connect." : answer.optString("Message"));
                    // Status is compared ignoring case. Only on success is the amount field
                    // cleared.
                    if (answer != null && answer.optString("Status").equalsIgnoreCase("True")) {
                        edtAmount.setText("");
                    }
                }
            });
        }
    }
}
