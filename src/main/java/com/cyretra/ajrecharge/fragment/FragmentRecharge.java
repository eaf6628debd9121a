/*
 * Shows the recharge screen inside the home activity. It holds a four-tab pager of recharge
 * fragments, a scrolling news line, a wallet balance, and links to load money and to the last
 * transactions. On creation it binds the views, warns when there is no network, and caches the
 * device identifier under "imeipref" in the default shared preferences. On each resume it checks
 * the stored username, password and identifier; if all are present, it fills Apputils URL
 * templates and starts two AsyncTasks whose onPostExecute updates the balance and news views.
 * Otherwise it shows a fallback welcome marquee and a zero balance.
 */
package com.cyretra.ajrecharge.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyretra.ajrecharge.R;
import com.cyretra.ajrecharge.activity.HomeActivity;
import com.cyretra.ajrecharge.activity.LasttxnActivity;
import com.cyretra.ajrecharge.activity.LoadmoneyActivity;
import com.cyretra.ajrecharge.activity.LoginActivity;
import com.cyretra.ajrecharge.api.CustomHttpClient;
import com.cyretra.ajrecharge.util.Apputils;
import com.cyretra.ajrecharge.util.NetworkCheck;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One onClick serves both tv_load and iv_transaction, and tells them apart by comparing view
 * references.
 */
public class FragmentRecharge extends BaseFragment implements View.OnClickListener {
    SectionPagerAdapter sectionPagerAdapter;
    /**
     * Set from HomeActivity.contMain in onCreateView and used for preferences, dialogs, toasts and
     * intents, so those calls need onCreateView to have run first.
     */
    private Context contfrggrech;
    private View rootView;
    private TabLayout tabs;
    private ViewPager pager;
    private ImageView iv_transaction;
    TextView textViewnews,tv_time,tv_load,tv_balance;
    private String TAG = FragmentRecharge.class.getSimpleName();
    /**
     * Fragments need a public no-argument constructor so the framework can re-create them after a
     * configuration change or process restart.
     */
    public FragmentRecharge(){

    }
    @Override
    public  View onCreateView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_recharge, container, false);
        // Takes the context from HomeActivity's static field rather than getActivity(), so it is
        // whatever HomeActivity last stored there.
        contfrggrech = HomeActivity.contMain;
        HomeActivity.textViewToolBarTitle.setText("Direct 2 Retailer (B2C)");
        // Must follow the inflate above because initComponent looks up every view through
        // rootView.
        initComponent();
        if (Build.VERSION.SDK_INT > 9)
        {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        ConnectivityManager cm = (ConnectivityManager)contfrggrech.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // A null NetworkInfo means no active network; the dialog is only a warning and the
        // fragment keeps building its view.
        if (netInfo == null || !netInfo.isConnectedOrConnecting()) {
            NetworkCheck.onCreateDialog(contfrggrech);
        }
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(contfrggrech);
        String imeinumber = preferences.getString("imeipref", "");
        // An identifier of four characters or fewer, including the empty default, triggers a fresh
        // read, so a stored "" is retried each time the view is created.
        if(imeinumber.length()<=4){
            try {
                TelephonyManager telephonyManager = (TelephonyManager) contfrggrech.getSystemService(Context.TELEPHONY_SERVICE);
                // getDeviceId can throw SecurityException when the phone-state permission is not
                // granted, which the catch below handles.
                String imei = telephonyManager.getDeviceId();
                SharedPreferences.Editor que = PreferenceManager.getDefaultSharedPreferences(contfrggrech).edit();
                que.putString("imeipref", imei);
                que.commit();
            }
            catch (SecurityException   se) {
                // Stores an empty identifier, so onResume's length check later fails and no
                // balance or news request is sent.
                SharedPreferences.Editor que = PreferenceManager.getDefaultSharedPreferences(contfrggrech).edit();
                que.putString("imeipref", "");
                que.commit();
            }
        }
        return rootView;
    }
    private void initComponent(){

        iv_transaction=(ImageView)rootView.findViewById(R.id.iv_notification);
        textViewnews=(TextView)rootView.findViewById(R.id.news);
        tv_time=(TextView)rootView.findViewById(R.id.tv_welcome1);
        tv_load=(TextView)rootView.findViewById(R.id.tv_load);
        tv_balance=(TextView)rootView.findViewById(R.id.tv_balance);



        // The adapter must be set before setupWithViewPager, because the tabs take their count and
        // titles from the pager's adapter.
        tabs=(TabLayout)rootView.findViewById(R.id.tabs);
        pager = (ViewPager)rootView.findViewById(R.id.pager);
        // Uses the child fragment manager because the pages are nested inside this fragment rather
        // than the activity.
        sectionPagerAdapter = new SectionPagerAdapter(getChildFragmentManager());
        pager.setAdapter(sectionPagerAdapter);
        tabs.setupWithViewPager(pager);


        tv_load.setOnClickListener(this);
        iv_transaction.setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        if (v == tv_load)  {
            // The home activity is finished before the new one starts, so it is removed from the
            // back stack.
            HomeActivity.contMain.finish();
            Intent loadmoney = new Intent(contfrggrech,LoadmoneyActivity.class);
            startActivity(loadmoney);
            // overridePendingTransition takes effect only when called right after startActivity or
            // finish, hence this order.
            HomeActivity.contMain.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

        }
        if (v == iv_transaction)  {
            HomeActivity.contMain.finish();
            Intent transaction = new Intent(contfrggrech,LasttxnActivity.class);
            startActivity(transaction);
            HomeActivity.contMain.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }

    }

    @Override
    public void onResume() {

        super.onResume();
        // Preferences are read again on every resume, so credentials saved on another screen show
        // up when the user returns here.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(contfrggrech);
        String username_str = preferences.getString("usernamepref", "");
        String password_str = preferences.getString("passwordpref", "");
        String imei_str = preferences.getString("imeipref", "");
        String usrnm = preferences.getString("usrnmpref", "");
        String usrtyp = preferences.getString("usrtyppref", "");
        System.out.println("imei="+imei_str);
        // Selection is what starts a marquee running; together with single line, MARQUEE
        // ellipsizing and a repeat limit of -1, the text scrolls without end.
        textViewnews.setSelected(true);
        textViewnews.setSingleLine(true);
        textViewnews.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        textViewnews.setMarqueeRepeatLimit(-1);
        textViewnews.setHorizontallyScrolling(true);
        textViewnews.setFocusableInTouchMode(true);
        // Requests are sent only with a username, a password and an identifier longer than four
        // characters, the same threshold used in onCreateView.
        if(username_str.length()>0 && password_str.length()>0 && imei_str.length()>4){
            getBalance();
            getNews();

        }
        else{
            textViewnews.setText("Welcome To "+"Direct 2 Retailer (B2C)"+"          Welcome To "+"Direct 2 Retailer (B2C)"+"          Welcome To "+"Direct 2 Retailer (B2C)");
            String bal = "\u20B9"+" "+"0.0";
            tv_balance.setText(bal);
        }

    }

    /**
     * Fills the <mob>, <pass> and <imei> placeholders with URL-encoded preference values.
     * URLEncoder turns $ and \ into %-escapes, so replaceAll never sees its own replacement
     * metacharacters.
     */
    void getBalance() {

        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(contfrggrech);
        String username_str = preferences.getString("usernamepref", "");
        String password_str = preferences.getString("passwordpref", "");
        String imei_str = preferences.getString("imeipref", "");
        String mUrl = Apputils.Balance_Url
                .replaceAll("<mob>", URLEncoder.encode(username_str))
                .replaceAll("<pass>", URLEncoder.encode(password_str))
                .replaceAll("<imei>",URLEncoder.encode(imei_str));
        // execute returns at once; the balance appears later, when onPostExecute runs on the UI
        // thread.
        new DownloadBalance().execute(mUrl);
    }

    /**
     * Same construction as getBalance but on News_Url; its result goes to the news marquee.
     */
    private void getNews() {

        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(contfrggrech);
        String username_str = preferences.getString("usernamepref", "");
        String password_str = preferences.getString("passwordpref", "");
        String imei_str = preferences.getString("imeipref", "");
        String mUrl = Apputils.News_Url
                .replaceAll("<mob>", URLEncoder.encode(username_str))
                .replaceAll("<pass>", URLEncoder.encode(password_str))
                .replaceAll("<imei>",URLEncoder.encode(imei_str));
        new DownloadNews().execute(mUrl);
    }

    /**
     * Builds a modal prompt from the custom dialog layout, with CANCEL on btnsmssend and LOGIN on
     * btnsmscancel.
     */
    void getLoginDialog() {

        final Dialog dialog = new Dialog(contfrggrech);
        Window window = dialog.getWindow();
        // requestWindowFeature must come before setContentView, or the platform throws an
        // AndroidRuntimeException.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.customdialog);
        // Called after setContentView so the dialog spans the full screen width while its height
        // fits its content.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        TextView tvtitle=(TextView) dialog.findViewById(R.id.textViewtitle1);
        tvtitle.setText("Login !!!");

        TextView tvmsg=(TextView) dialog.findViewById(R.id.textViewmsg1);
        tvmsg.setText("You" +" are not Login."+" To Recharge"+" please Login first.");
        tvmsg.setMovementMethod(new ScrollingMovementMethod());

        // Back presses and outside touches do not close the dialog; only the two buttons do.
        dialog.setCancelable(false);
        Button bno = (Button)dialog.findViewById(R.id.btnsmssend);
        bno.setText("CANCEL");
        bno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

            }
        });

        Button byes = (Button)dialog.findViewById(R.id.btnsmscancel);
        byes.setText("LOGIN");
        byes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Login closes the dialog, finishes the home activity and opens LoginActivity with
                // the same slide animation as onClick.
                dialog.dismiss();
                HomeActivity.contMain.finish();
                Intent lgn = new Intent(contfrggrech,LoginActivity.class);
                startActivity(lgn);
                HomeActivity.contMain.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

            }
        });
        dialog.show();
    }

    /**
     * getCount, getItem and getPageTitle must agree on positions 0 to 3; any other position
     * returns null.
     */
    public class SectionPagerAdapter extends FragmentPagerAdapter {

        public SectionPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    // Each page gets its own position as a string argument.
                    return MobileFragment.newInstance("0");
                case 1:
                    return STVFragment.newInstance("1");
                case 2:
                    return DTHFragment.newInstance("2");

                case 3:
                    return POSTPAIDFragment.newInstance("3");

                default:

                    return null;
            }


        }

        @Override
        public int getCount() {
            return 4;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return "Recharge";
                case 1:
                    return "STV";
                case 2:
                    return "DTH";
                case 3:
                    return "Postpaid";
                default:
                    return null;
            }
        }
    }
    public class DownloadBalance extends AsyncTask<String, Void, String> {
        public DownloadBalance() {
        }
        @Override
        protected String doInBackground(String... params) {
            String balance = "";
            // Every URL passed in is fetched, but only the last response is kept; getBalance
            // passes just one.
            for (String url : params) {
                try {
                    balance = CustomHttpClient.executeHttpPost(url);
                    System.out.println("balance="+balance);
                } catch (Exception e) {
                    e.printStackTrace();
                    // A failed request yields "", which onPostExecute treats as a connection
                    // error.
                    balance = "";
                }
            }
            return balance;
        }
        @Override
        protected void onPostExecute(String s) {
            try {
                // An empty result means the request failed, so the zero balance is shown together
                // with a toast.
                if (s == null || s.equals("")){
                    String bal = "\u20B9"+" "+"0.00";
                    tv_balance.setText(bal);
                    Toast.makeText(contfrggrech, "Sorry!! Error to connect.", Toast.LENGTH_SHORT).show();
                }
                else{
                    // Wrapping the reply in brackets lets a single JSON object parse as a
                    // one-element array. For example,
                    // {"Status":"True","Data":{"Balance":"150.00"}} gives one object, and its Data
                    // text is wrapped and parsed the same way below, giving "₹ 150.00".
                    String jsonString="["+s+"]";
                    JSONArray jsonArray;
                    String mStatus="";
                    String data = "";
                    try {
                        jsonArray = new JSONArray(jsonString);
                        for (int i =0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            mStatus = jsonObject.getString("Status").trim();
                            try{
                                // A missing Data key leaves data as "", which then fails to parse
                                // below and falls back to 0.00.
                                data = jsonObject.getString("Data").trim();
                            }
                            catch(Exception e){
                                data = "";
                            }
                        }
                    } catch (Exception e) {
                        // After a parse failure mStatus stays "", so the balance block below is
                        // skipped and the zero set here remains.
                        String bal = "\u20B9"+" "+"0.00";
                        tv_balance.setText(bal);
                    }

                    // Any status other than "True" (ignoring case) sends no update, so the balance
                    // view keeps its previous text.
                    if(mStatus.equalsIgnoreCase("True")){
                        try {
                            String newjson="["+data+"]";
                            JSONArray newjsArray = new JSONArray(newjson);
                            for (int i =0; i < newjsArray.length(); i++) {
                                JSONObject jsonObject = newjsArray.getJSONObject(i);
                                String balnce =jsonObject.getString("Balance").trim();
                                String bal = "\u20B9"+" "+balnce;

                                // If Data held several entries, the last balance shown wins.
                                tv_balance.setText(bal);
                            }
                        }
                        catch (Exception e) {
                            String bal = "\u20B9"+" "+"0.00";
                            tv_balance.setText(bal);
                        }
                    }
                }
            }
            catch (Exception e) {
                e.printStackTrace();

                // The outer catch covers anything the inner handlers miss and still leaves a zero
                // balance on screen.
                String bal = "\u20B9"+" "+"0.00";
                tv_balance.setText(bal);
            }
        }
    }
    //Download News
    public class DownloadNews extends AsyncTask<String, Void, String> {
        public DownloadNews() {
        }
        @Override
        protected String doInBackground(String... params) {
            String news = "";
            // Same pattern as DownloadBalance: each URL is fetched, only the last response is
            // returned, and a failure gives "".
            for (String url : params) {
                try {
                    news = CustomHttpClient.executeHttpPost(url);
                    System.out.println("news="+news);
                } catch (Exception e) {
                    e.printStackTrace();
                    news = "";
                }
            }
            return news;
        }
        @Override
        protected void onPostExecute(String s) {
            try {
                if (s == null || s.equals("")){
                    textViewnews.setText("Welcome To "+"Direct 2 Retailer (B2C)"+"          Welcome To "+"Direct 2 Retailer (B2C)"+"          Welcome To "+"Direct 2 Retailer (B2C)");

                }
                else{
                    // Same bracket wrapping as the balance reply, so a lone object parses as a
                    // one-element array.
                    String jsonString="["+s+"]";
                    JSONArray jsonArray;
                    String mStatus="";String mMessage="";
                    try {
                        jsonArray = new JSONArray(jsonString);
                        for (int i =0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            mStatus = jsonObject.getString("Status").trim();
                            // Both keys are required; if Message is missing, the exception comes
                            // after mStatus was set, so the catch below resets it to keep the
                            // fallback.
                            mMessage = jsonObject.getString("Message").trim();
                        }
                    } catch (Exception e) {
                        mStatus = "";
                    }
                    if(mStatus.equalsIgnoreCase("True")){
                        // A status of "True" replaces the marquee with the server message;
                        // anything else shows the welcome text.
                        textViewnews.setText(""+mMessage);
                    }
                    else {
                        textViewnews.setText("Welcome To "+"Direct 2 Retailer (B2C)"+"          Welcome To "+"Direct 2 Retailer (B2C)"+"          Welcome To "+"Direct 2 Retailer (B2C)");
                    }

                }
            }
            catch (Exception e) {
                e.printStackTrace();
                // Any other failure also falls back to the welcome text, so the news line is never
                // left blank.
                textViewnews.setText("Welcome To "+"Direct 2 Retailer (B2C)"+"          Welcome To "+"Direct 2 Retailer (B2C)"+"          Welcome To "+"Direct 2 Retailer (B2C)");

            }
        }
    }

}
