/*
 * Shows the signed-in user's credit and debit statement. onCreate reads stored credentials and a
 * device ID from the default shared preferences, then either fetches entries or shows a login
 * prompt. getLast5Trans builds a request URL from those values and the two date fields, posts it
 * on a worker thread, and hands the response text to a Handler on the UI thread. That Handler
 * parses a JSON array into ModelStatement objects in lastlist, which TansAdapter renders as rows;
 * tapping a row opens a dialog with that entry's full details. The date pickers only fill the text
 * fields, and nothing is fetched until Submit, Clear or the initial load in onCreate.
 */
package com.cyretra.ajrecharge.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.cyretra.ajrecharge.R;
import com.cyretra.ajrecharge.api.CustomHttpClient;
import com.cyretra.ajrecharge.model.ModelStatement;
import com.cyretra.ajrecharge.util.Apputils;
import com.cyretra.ajrecharge.util.NetworkCheck;

import java.io.IOException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CRDRDetailsActivity extends Activity {

    private ImageView backarrow;
    private Button btnClear, btnSubmit;
    private EditText edtStartDT, edtEndDT;
    private ListView ListViewlast;

    /**
     * Zero-padded lookup tables used by the date listeners: arrDay is indexed by day minus one and
     * arrMonth by the zero-based month that DatePickerDialog reports, so both yield two-digit
     * text.
     */
    private String arrDay[] = {"01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23", "24", "25", "26", "27", "28", "29", "30", "31"};
    private String arrMonth[] = {"01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12"};
    /**
     * Last chosen year, month and day for the start (suffix 1) and end (suffix 2) pickers; each
     * pick overwrites them, so reopening a picker starts from the previous choice.
     */
    private int mYear1, mMonth1, mDay1, mYear2, mMonth2, mDay2;

    /**
     * Backing list for the statement rows; the adapter holds this same list instance, so positions
     * from the list view index straight into it.
     */
    private List<ModelStatement> lastlist = new ArrayList<ModelStatement>();

    private String TAG = "CRDRDetailsActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crdr);

        backarrow = (ImageView) findViewById(R.id.backarrow);
        btnClear = (Button) findViewById(R.id.btnClear);
        edtStartDT = (EditText) findViewById(R.id.edtStartDT);
        edtEndDT = (EditText) findViewById(R.id.edtEndDT);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);
        ListViewlast = (ListView) findViewById(R.id.ListViewlast);


        // Lifts StrictMode restrictions for this UI thread; the statement request itself still
        // runs on a separate thread in getLast5Trans.
        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();

        // With no active or connecting network, a notice dialog is shown, but onCreate carries on
        // and still attempts the initial fetch below.
        if (netInfo == null || !netInfo.isConnectedOrConnecting()) {
            NetworkCheck.onCreateDialog(CRDRDetailsActivity.this);
        }

        // These values are read once here and captured by the click handlers below, so they only
        // change when the activity is created again; getLast5Trans rereads the preferences on each
        // call.
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(CRDRDetailsActivity.this);
        final String userName = sharedPrefs.getString("usernamepref", "");
        final String pin = sharedPrefs.getString("passwordpref", "");

        // A stored device ID of four characters or fewer counts as missing, so the app tries to
        // read one from the telephony service and saves it.
        if (sharedPrefs.getString("imeipref", "").length() <= 4) {
            try {
                TelephonyManager mTelephonyMgr;
                mTelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                String imei = mTelephonyMgr.getDeviceId();
                SharedPreferences sharedPrefs22 = PreferenceManager.getDefaultSharedPreferences(CRDRDetailsActivity.this);
                SharedPreferences.Editor editor22 = sharedPrefs22.edit();
                editor22.putString("imeipref", imei);
                editor22.commit();
            } catch (SecurityException e1) {
                SharedPreferences sharedPrefs22 = PreferenceManager.getDefaultSharedPreferences(CRDRDetailsActivity.this);
                SharedPreferences.Editor editor22 = sharedPrefs22.edit();
                editor22.putString("imeipref", "");
                editor22.commit();
            }
        }
        // Read after the block above so it reflects any ID just committed.
        final String imeipref = sharedPrefs.getString("imeipref", "");

        //To blanck Edittext boxes
        edtStartDT.setText("");
        edtEndDT.setText("");

        //To initialize currnt date for calender control
        Calendar c = Calendar.getInstance();
        // Both pickers open on today's date until the user picks something else.
        mYear1 = c.get(Calendar.YEAR);
        mMonth1 = c.get(Calendar.MONTH);
        mDay1 = c.get(Calendar.DAY_OF_MONTH);
        mYear2 = c.get(Calendar.YEAR);
        mMonth2 = c.get(Calendar.MONTH);
        mDay2 = c.get(Calendar.DAY_OF_MONTH);

        //To set From Date Textbox
        edtStartDT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(CRDRDetailsActivity.this, datePickerListener1, mYear1, mMonth1, mDay1).show();
            }
        });
        //To set To Date Textbox
        edtEndDT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(CRDRDetailsActivity.this, datePickerListener2, mYear2, mMonth2, mDay2).show();
            }
        });

        // Clear empties both date fields and then refetches, so the request goes out with empty
        // start and end dates rather than just resetting the screen.
        btnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                edtStartDT.setText("");
                edtEndDT.setText("");

                // The same gate is used everywhere: non-empty user name and stored credential plus
                // a device ID longer than four characters, otherwise the login prompt appears.
                if (userName.length() > 0 && pin.length() > 0 && imeipref.length() > 4) {
                    getLast5Trans();
                } else {
                    getLoginDialog();
                }
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (userName.length() > 0 && pin.length() > 0 && imeipref.length() > 4) {
                    getLast5Trans();
                } else {
                    getLoginDialog();
                }
            }
        });

        // Back finishes this screen and starts HomeActivity with a slide animation, the same as
        // onBackPressed.
        backarrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                Intent inte = new Intent(CRDRDetailsActivity.this, HomeActivity.class);
                startActivity(inte);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

        ListViewlast.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                // Position maps directly to lastlist because the adapter renders that exact list
                // in order.
                ModelStatement mlt = lastlist.get(position);
                String str = mlt.getCreatedDate();
                // CreatedDate carries epoch milliseconds between its last '(' and last ')'; for
                // example, text ending "(1500000000000)/" yields 1500000000000, which
                // Long.parseLong turns into a millisecond timestamp for formatting.
                String datetime = str.substring(str.lastIndexOf("(") + 1, str.lastIndexOf(")"));
                long millisecond = Long.parseLong(datetime);
                SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                String dt = df.format(new Date(millisecond)).toString();

                String st = mlt.getTransType().toUpperCase();
                // DR is tested before CR, so a type containing both becomes DEBIT; a type
                // containing neither is shown as its uppercase text.
                if (st.contains("DR")) {
                    st = "DEBIT";
                } else if (st.contains("CR")) {
                    st = "CREDIT";
                }
                // The detail text is eight lines: timestamp, type with mode and payment type,
                // amount with total, current balance, opening and closing balances, surcharge,
                // commission, and remark.
                String st1 = st + " - " + mlt.getPaymentMode() + " - " + mlt.getType();
                String s6 = "Amount : " + mlt.getAmount() + " - " + mlt.getTotal_Amount();

                String st4 = "Current Balance : " + mlt.getCurrentBalance();
                String st5 = "Opening-Closing : " + mlt.getOpening_Balance() + " - " + mlt.getClosing_Balance();
                // Rate and amount are shown together; for example, a surcharge of "1.5" with
                // amount "3.00" reads "Surcharge : 1.5% (3.00)".
                String inc0 = "Surcharge : " + mlt.getSurcharge().trim() + "% (" + mlt.getSurcharge_Amount().trim() + ")";
                String inc1 = "Commission : " + mlt.getCommission().trim() + "% (" + mlt.getCommission_Amount().trim() + ")";
                String rmk = "Remark : " + mlt.getRemark();

                String transdetials;
                transdetials = dt + "\n" + st1 + "\n" + s6 + "\n" + st4 + "\n" + st5 + "\n" + inc0 + "\n" + inc1 + "\n" + rmk;


                // Reuses the shared customdialog layout; its title, message and both buttons are
                // set for this purpose, and both buttons only close it.
                final Dialog dialog1 = new Dialog(CRDRDetailsActivity.this);
                dialog1.getWindow();
                dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);

                dialog1.setContentView(R.layout.customdialog);
                dialog1.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                TextView title = (TextView) dialog1.findViewById(R.id.textViewtitle1);
                title.setText("Detail Info");

                TextView textmsg = (TextView) dialog1.findViewById(R.id.textViewmsg1);
                textmsg.setText(transdetials + "");

                Button buttonOK = (Button) dialog1.findViewById(R.id.btnsmssend);
                buttonOK.setText("OK");
                buttonOK.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog1.dismiss();
                    }
                });
                Button buttonCancel = (Button) dialog1.findViewById(R.id.btnsmscancel);
                buttonCancel.setText("CANCEL");
                buttonCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog1.dismiss();
                    }
                });


                dialog1.show();

            }
        });

        // Initial load on screen open, run after all listeners are attached; with empty date
        // fields the request carries empty start and end dates.
        if (userName.length() > 0 && pin.length() > 0 && imeipref.length() > 4) {
            getLast5Trans();
        } else {
            getLoginDialog();
        }
    }

    //To get From Date value
    private DatePickerDialog.OnDateSetListener datePickerListener1 = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
            mYear1 = selectedYear;
            mMonth1 = selectedMonth;
            mDay1 = selectedDay;

            if (edtStartDT != null) {
                // Builds year-MM-DD text; for example, selectedMonth 2 and selectedDay 5 give
                // arrMonth[2] = "03" and arrDay[4] = "05", so the field ends in "-03-05".
                edtStartDT.setText(new StringBuilder().append(mYear1).append("-").append(arrMonth[mMonth1]).append("-").append(arrDay[mDay1 - 1]));
            }
        }
    };

    //To get To Date Value
    private DatePickerDialog.OnDateSetListener datePickerListener2 = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
            mYear2 = selectedYear;
            mMonth2 = selectedMonth;
            mDay2 = selectedDay;

            if (edtEndDT != null) {
                // Same formatting as the start date, applied to the end-date field.
                edtEndDT.setText(new StringBuilder().append(mYear2).append("-").append(arrMonth[mMonth2]).append("-").append(arrDay[mDay2 - 1]));
            }
        }
    };

    private void getLast5Trans() {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(CRDRDetailsActivity.this);
        // Preferences are reread on every call, so a device ID saved by onCreate is picked up
        // here.
        final String userName = sharedPrefs.getString("usernamepref", "");
        final String pin = sharedPrefs.getString("passwordpref", "");
        final String imeipref = sharedPrefs.getString("imeipref", "");
        final String usrtyppref = sharedPrefs.getString("usrtyppref", "");

        // Fills placeholders in the URL template from Apputils; each value is URL-encoded first,
        // and that encoding leaves no '$' or '\' for replaceAll to treat as group references.
        String parameters = Apputils.TopupBalance_Url;
        parameters = parameters.replaceAll("<mob>", URLEncoder.encode(userName));
        final String stdt = edtStartDT.getText().toString().trim();
        final String eddt = edtEndDT.getText().toString().trim();
        parameters = parameters.replaceAll("<pass>", URLEncoder.encode(pin));
        parameters = parameters.replaceAll("<imei>", URLEncoder.encode(imeipref));
        parameters = parameters.replaceAll("<usr>", URLEncoder.encode(usrtyppref));
        // The dates go out exactly as the fields show them, in year-MM-DD form from the pickers,
        // or empty after Clear or on first load.
        parameters = parameters.replaceAll("<stdt>", URLEncoder.encode(stdt));
        parameters = parameters.replaceAll("<eddt>", URLEncoder.encode(eddt));
        final String urllogin = parameters;

        // Full-screen, transparent, untitled progress overlay shown while the request is in
        // flight.
        final Dialog progressDialog = new Dialog(CRDRDetailsActivity.this, R.style.TransparentProgressDialogWithPngImage);
        View mn = LayoutInflater.from(CRDRDetailsActivity.this).inflate(R.layout.remove_border_pdialog, null);

        progressDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        progressDialog.setContentView(mn);
        WindowManager.LayoutParams wmlp = progressDialog.getWindow().getAttributes();
        int height = getResources().getDisplayMetrics().heightPixels;
        // Shifts the overlay down by a quarter of the screen height; on a 1920-pixel-tall display,
        // y becomes 480.
        wmlp.y = (height / 4);

        progressDialog.getWindow().setAttributes(wmlp);

        // The overlay cannot be dismissed by the user; only the Handler below closes it, once the
        // response message arrives.
        progressDialog.setCancelable(false);
        progressDialog.show();


        // Runs the HTTP post off the UI thread; the result always comes back through
        // grpmessageHandler2 as a message with what = 2.
        Thread t = new Thread() {
            public void run() {
                String response = "";

                Message grpresp = Message.obtain();
                grpresp.what = 2;
                try {
                    response = CustomHttpClient.executeHttpPost(urllogin);
                    Bundle b = new Bundle();
                    b.putString("text", response);
                    grpresp.setData(b);
                } catch (IOException e) {
                    Bundle b = new Bundle();
                    b.putString("text", response);
                    grpresp.setData(b);

                    e.printStackTrace();
                } catch (Exception e) {
                    Bundle b = new Bundle();
                    b.putString("text", response);
                    grpresp.setData(b);

                    e.printStackTrace();
                    e.printStackTrace();
                }
                // Sent on every path, success or exception, so the progress overlay is always
                // dismissed.
                grpmessageHandler2.sendMessage(grpresp);
            }

            // This field is initialised while the Thread object is being constructed on the UI
            // thread, so the no-argument Handler binds to the main Looper and handleMessage can
            // update views.
            private Handler grpmessageHandler2 = new Handler() {
                @Override
                public void handleMessage(Message grpmsg2) {
                    super.handleMessage(grpmsg2);
                    switch (grpmsg2.what) {
                        case 2:
                            // Previous rows are dropped before parsing, so a failed or empty
                            // response leaves a blank list rather than old data.
                            lastlist.clear();

                            progressDialog.dismiss();
                            String res = grpmsg2.getData().getString("text").trim();
                            System.out.println("Response = " + res);
                            // An empty body (including the failure case from the worker thread)
                            // shows the error toast and skips parsing.
                            if (res != null && !res.equals("")) {
                                try {
                                    JSONArray ja = new JSONArray(res);
                                    // Each array element must have all the fields read with
                                    // getString; a missing key throws and ends the loop at that
                                    // element.
                                    for (int i = 0; i < ja.length(); i++) {
                                        JSONObject jo = ja.getJSONObject(i);

                                        String AutoNo = jo.getString("AutoNo").trim();
                                        String UserName = jo.getString("UserName").trim();
                                        String PaymentMode = jo.getString("PaymentMode").trim();
                                        String Type = jo.getString("PaymentType").trim();
                                        String TransType = jo.getString("CreditType").trim();
                                        String Amount = jo.getString("Amount").trim();
                                        String Total_Amount = jo.getString("Total_Amount").trim();
                                        String Opening_Balance = jo.getString("Opening_Balance").trim();
                                        String Closing_Balance = jo.getString("Closing_Balance").trim();
                                        String Surcharge = jo.getString("Surcharge").trim();
                                        String Surcharge_Amount = jo.getString("Surcharge_Amount").trim();
                                        String Commission = jo.getString("Commission").trim();
                                        String Commission_Amount = jo.getString("Commission_Amount").trim();
                                        String CreatedDate = jo.getString("CreatedDate").trim();

                                        ModelStatement mlt = new ModelStatement();
                                        mlt.setAutoNo(AutoNo);
                                        mlt.setUserName(UserName);
                                        mlt.setPaymentMode(PaymentMode);
                                        mlt.setType(Type);
                                        mlt.setTransType(TransType);
                                        mlt.setAmount(Amount);
                                        mlt.setTotal_Amount(Total_Amount);
                                        mlt.setOpening_Balance(Opening_Balance);
                                        mlt.setClosing_Balance(Closing_Balance);
                                        mlt.setSurcharge(Surcharge);
                                        mlt.setSurcharge_Amount(Surcharge_Amount);
                                        mlt.setCommission(Commission);
                                        mlt.setCommission_Amount(Commission_Amount);
                                        mlt.setCreatedDate(CreatedDate);
                                        // CurrentBalance and Remark are read with optString, so a
                                        // missing key becomes an empty string instead of aborting
                                        // the parse.
                                        mlt.setCurrentBalance(jo.optString("CurrentBalance").trim());
                                        mlt.setRemark(jo.optString("Remark").trim());

                                        lastlist.add(mlt);
                                    }

                                } catch (Exception e) {
                                    Log.e(TAG, "Exception  " + e);
                                    Toast.makeText(CRDRDetailsActivity.this, "Sorry!! Error to connect.", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(CRDRDetailsActivity.this, "Sorry!! Error to connect.", Toast.LENGTH_SHORT).show();
                            }

                            // A fresh adapter is attached on every response, on each path, so the
                            // list always reflects the current contents of lastlist.
                            TansAdapter adapter = new TansAdapter(CRDRDetailsActivity.this, lastlist);
                            ListViewlast.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                            break;
                    }
                }
            };
        };
        t.start();
    }

    /**
     * Renders one statement row per ModelStatement, reusing row views through a ViewHolder stored
     * in each view's tag.
     */
    public class TansAdapter extends BaseAdapter {

        private Context context;
        private List<ModelStatement> lastlist2;
        private LayoutInflater inflater = null;

        public TansAdapter(Context homeScreenActivity, List<ModelStatement> lastlist) {
            context = homeScreenActivity;
            // Keeps the caller's list reference rather than a copy, so the activity's item-click
            // handler and this adapter index the same data.
            lastlist2 = lastlist;
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return lastlist2.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than the ModelStatement; the click handler reads
            // the entry from lastlist instead.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View vi = convertView;
            ViewHolder holder;
            // Only a new row view is inflated and has its child views looked up; recycled views
            // reuse the holder cached by setTag.
            if (convertView == null) {
                vi = inflater.inflate(R.layout.statementrownew1, parent, false);
                holder = new ViewHolder();

                holder.tableRowsucfail = (TableRow) vi.findViewById(R.id.tableRowsucfail);
                holder.row00 = (TextView) vi.findViewById(R.id.textdatetime);
                holder.row11 = (TextView) vi.findViewById(R.id.textinsentive);
                holder.row22 = (TextView) vi.findViewById(R.id.texttrstype);
                holder.row33 = (TextView) vi.findViewById(R.id.textmode);
                holder.row44 = (TextView) vi.findViewById(R.id.texttype);
                holder.row55 = (TextView) vi.findViewById(R.id.textamount);


                holder.row66 = (TextView) vi.findViewById(R.id.textcurrbalance);
                holder.row77 = (TextView) vi.findViewById(R.id.textopclbalance);
                holder.textopening = (TextView) vi.findViewById(R.id.textopening);
                holder.textclosing = (TextView) vi.findViewById(R.id.textclosing);


                vi.setTag(holder);
            } else {
                holder = (ViewHolder) vi.getTag();
            }

            ModelStatement mlt = lastlist2.get(position);
            String str = mlt.getCreatedDate();
            // Same timestamp extraction as the detail dialog: the digits between the last '(' and
            // ')' are parsed as epoch milliseconds.
            String datetime = str.substring(str.lastIndexOf("(") + 1, str.lastIndexOf(")"));
            long millisecond = Long.parseLong(datetime);
            SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            String finaldt = df.format(new Date(millisecond)).toString();

            holder.row00.setText(finaldt + "");

            String sur = mlt.getSurcharge().trim();
            String com1 = mlt.getCommission().trim();
            String suramt = mlt.getSurcharge_Amount().trim();
            String comamt = mlt.getCommission_Amount().trim();

            // When both rates parse as numbers, surcharge wins if above zero, then commission,
            // else blank; for example, "1.5" and "0" give "Surcharge 1.5% (amount)".
            try {
                double sr = Double.parseDouble(sur);
                double cm = Double.parseDouble(com1);
                if (sr > 0) {
                    holder.row11.setText("Surcharge " + sur + "% (" + suramt + ")");
                } else if (cm > 0) {
                    holder.row11.setText("Commission " + com1 + "% (" + comamt + ")");
                } else {
                    holder.row11.setText("");
                }
            } catch (Exception e) {
                if (!sur.contains("0.00")) {
                    holder.row11.setText("Surcharge " + sur + "% (" + suramt + ")");
                } else if (!com1.contains("0.00")) {
                    holder.row11.setText("Commission " + com1 + "% (" + comamt + ")");
                } else {
                    holder.row11.setText("");
                }
            }

            // Colour and label follow the type text: DR (checked first) gives red DEBIT, CR gives
            // green CREDIT, and anything else is shown uppercase in black.
            String st = mlt.getTransType().toUpperCase();
            if (st.contains("DR")) {
                holder.row22.setTextColor(Color.parseColor("#ff0000")); //ff0000 - red
                holder.row22.setText("DEBIT");

            } else if (st.contains("CR")) {
                holder.row22.setTextColor(Color.parseColor("#00e500")); //00e500 - green
                holder.row22.setText("CREDIT");
            } else {
                holder.row22.setTextColor(Color.parseColor("#000000")); //000000 - black
                holder.row22.setText(st + "");
            }
            holder.row33.setText(mlt.getPaymentMode() + "");
            holder.row44.setText(mlt.getType() + "");
            holder.row55.setText(mlt.getAmount() + "");

            // These two views receive the surcharge rate and amount, each labelled and split over
            // two lines.
            holder.row66.setText("Surcharge: \n" + mlt.getSurcharge());
            holder.row77.setText("Surcharge Amt: \n" + mlt.getSurcharge_Amount());
            holder.textclosing.setText("Closing : Rs " + mlt.getClosing_Balance());
            holder.textopening.setText("Opening : Rs " + mlt.getOpening_Balance());


            return vi;
        }

        /**
         * Caches the row's child views so getView looks them up only when a row is first inflated.
         */
        public class ViewHolder {
            public TableRow tableRowsucfail;
            public TextView row00, row11, row22, row33, row44, row55, row66, row77, textopening, textclosing;
        }

    }

    /**
     * Prompt shown when stored credentials or the device ID fail the login gate; it reuses the
     * customdialog layout with relabelled buttons.
     */
    private void getLoginDialog() {
        final Dialog dialog2 = new Dialog(CRDRDetailsActivity.this);
        dialog2.getWindow();
        dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog2.setContentView(R.layout.customdialog);
        dialog2.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        TextView title = (TextView) dialog2.findViewById(R.id.textViewtitle1);
        title.setText("Login !!!");

        TextView textmsg = (TextView) dialog2.findViewById(R.id.textViewmsg1);
        textmsg.setText("You are not Login. To see Statement please Login first.");
        textmsg.setMovementMethod(new ScrollingMovementMethod());

        // Not cancelable, so the user must pick one of the two buttons.
        dialog2.setCancelable(false);
        // The btnsmssend button is labelled CANCEL here and only closes the dialog, leaving this
        // screen open.
        Button buttonOK = (Button) dialog2.findViewById(R.id.btnsmssend);
        buttonOK.setText("CANCEL");
        buttonOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog2.dismiss();
            }
        });
        Button buttonCancel = (Button) dialog2.findViewById(R.id.btnsmscancel);
        buttonCancel.setText("LOGIN");
        // The btnsmscancel button is labelled LOGIN; it finishes the activity referenced by
        // HomeActivity.contMain and opens LoginActivity, while this screen itself is not finished.
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog2.dismiss();

                HomeActivity.contMain.finish();
                Intent inte2 = new Intent(CRDRDetailsActivity.this, LoginActivity.class);
                startActivity(inte2);
                HomeActivity.contMain.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });
        dialog2.show();
    }


    @Override
    public void onBackPressed() {
        finish();
        Intent inte = new Intent(CRDRDetailsActivity.this, HomeActivity.class);
        startActivity(inte);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

}
