/*
 * Runs the main drawer screen: it sets up the toolbar, the navigation drawer and a header that
 * shows the signed-in user and wallet balance, loads the home fragment into the content frame, and
 * asks for phone-state and contacts permissions. Credentials stored in the default shared
 * preferences decide whether opening the drawer fetches the balance. getBalance builds a request
 * URL from them, and DownloadBalance posts it off the main thread, then parses the reply into the
 * header. Most drawer items finish this activity before starting another screen with a slide
 * animation. Permission outcomes reach result, which can loop back to askRequiredPermissions.
 */
package com.cyretra.ajrecharge.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cyretra.ajrecharge.R;
import com.cyretra.ajrecharge.api.CustomHttpClient;
import com.cyretra.ajrecharge.fragment.FragmentHome;
import com.cyretra.ajrecharge.permissionutils.AskagainCallback;
import com.cyretra.ajrecharge.permissionutils.FullCallback;
import com.cyretra.ajrecharge.permissionutils.PermissionEnum;
import com.cyretra.ajrecharge.permissionutils.PermissionManager;
import com.cyretra.ajrecharge.permissionutils.PermissionUtils;
import com.cyretra.ajrecharge.util.Apputils;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeActivity extends BaseNavigationActivity implements NavigationView.OnNavigationItemSelectedListener,FullCallback{
    /**
     * Set to this instance in onCreate. Used below as the context for preference reads, permission
     * checks and dialog builders, so it always refers to the most recently created HomeActivity.
     */
    public static Activity contMain;
    /**
     * Static, so after several creations it points at the toolbar title view of the latest
     * instance only.
     */
    public static TextView textViewToolBarTitle;
    String TAG = "HomeActivity";
    private SharedPreferences mPrefs;
    /**
     * Spinner inside the drawer header. It is visible from DownloadBalance.onPreExecute until
     * onPostExecute.
     */
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation_drawer);
        contMain=this;

        // These values are read once here and captured by the drawer listener below. A login saved
        // later is not seen by that listener until the activity is created again. A missing key
        // reads as the empty string and counts as absent.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        final String userNamepref = prefs.getString("usernamepref", "");
        final String pinpref = prefs.getString("passwordpref", "");
        final String imeipref = prefs.getString("imeipref", "");
        final String usrnmpref = prefs.getString("usrnmpref", "");
        final String usrtyppref = prefs.getString("usrtyppref", "");

        textViewToolBarTitle = (TextView) findViewById(R.id.textViewToolBarTitle);
        ImageView alertIcon = (ImageView)findViewById(R.id.alerticon);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        final DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.drawer_open, R.string.drawer_close) {
            
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // A user counts as signed in only with a non-empty user name, a non-empty password
                // and an IMEI longer than four characters. For example, the IMEI "1234" has length
                // 4 and shows Guest. Otherwise the label reads like "name(type)", built from the
                // display name and the user type.
                if (userNamepref.length() > 0 && pinpref.length() > 0 && imeipref.length() > 4) {
                    getBalance();
                    tv_username.setText(usrnmpref+"("+usrtyppref+")");
                } else {
                    tv_username.setText("Guest");
                    tv_balance.setText("₹ 0.0");
                }
            }
        };

        drawer.setDrawerListener(toggle);
        // Aligns the toolbar's drawer icon with the drawer's current open or closed state.
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        navigationView.inflateMenu(R.menu.activity_main_drawer);

        navigationView.getHeaderView(0);

        // Inflated against navigationView with attachToRoot false, so that addHeaderView does the
        // attaching. The username, balance and progress views are then looked up in this header
        // rather than in any header the layout already declares.
        View headerView = LayoutInflater.from(this).inflate(R.layout.nav_header_main, navigationView, false);
        navigationView.addHeaderView(headerView);

        // These must be assigned before the drawer can first open, because onDrawerOpened writes
        // to them.
        tv_username = (TextView) headerView.findViewById(R.id.tv_username);
        tv_balance = (TextView) headerView.findViewById(R.id.tv_balance);
        progressBar = (ProgressBar) headerView.findViewById(R.id.progress_bar);

        openHomePage();

        alertIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing before the notifications screen starts means Back from there does not
                // return to this screen.
                finish();
                Intent intent = new Intent(HomeActivity.this, GCMmessageActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

            }
        });
        // Runs last, after the UI is built, because its dialogs are shown against contMain.
        askRequiredPermissions();
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.navigation_drawer, menu);
        return true;
    }

    /**
     * Only the share item is handled here; everything else goes to the superclass. setPackage
     * restricts the ACTION_SEND intent to one messaging app package, so the chooser offers only
     * that app's activities. The text ends with the store link built from this app's package name.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_share) {
            String appUrl = "https://play.google.com/store/apps/details?id=" + getPackageName();
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");
            share.setPackage("com.whatsapp");
            share.putExtra(Intent.EXTRA_SUBJECT, "PayOneAll (Open it in Google Play Store to Download the Application)");
            share.putExtra(Intent.EXTRA_TEXT, "Checkout this new Android App \" \n" + "B2C Recharge - Acme Direct 2 Retailer" + "\", Its awesome. Use this app for Mobile Recharge, Post paid Bill payment, DTH Recharge and Electricity Bill & Utility Payments. I highly recommend this app. please refer to following download link:\n\nWebsite: http://retailer.acme.example\nAndroid:\n" + appUrl);
            startActivity(Intent.createChooser(share, "Share via"));
            return true;
        } else
            return super.onOptionsItemSelected(item);
    }

    /**
     * Reads the preferences again instead of using the values captured in onCreate, so a fresh
     * call uses whatever is stored now. Each value is URL-encoded before it replaces its
     * placeholder; for example, the password "a b&c" becomes "a+b%26c". The encoding turns '$' and
     * '\' into %24 and %5C, so replaceAll's replacement syntax never sees them.
     */
    private void getBalance() {
         final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String MobileNumber = prefs.getString("usernamepref", "");
        String password = prefs.getString("passwordpref", "");
        String imei = prefs.getString("imeipref", "");

        String URL = Apputils.Balance_Url
                .replaceAll("<mob>", URLEncoder.encode(MobileNumber))
                .replaceAll("<pass>", URLEncoder.encode(password))
                .replaceAll("<imei>", URLEncoder.encode(imei));
        // A new task is created on every drawer open, because an AsyncTask instance can execute
        // only once.
        new DownloadBalance().execute(URL);
    }

    public void openHomePage(){
        replaceFragment(new FragmentHome(), R.id.content_frame, FragmentHome.class.getName());
    }

    /**
     * When the drawer is open, Back only closes it. Otherwise Back asks for confirmation before
     * exiting.
     */
    public void onBackPressed(){
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            getExitDialog();
        }
    }

    /**
     * Dashboard reloads the home fragment in place and logout only opens a dialog. Every other
     * handled item finishes this activity and then starts its target screen. The drawer is closed
     * in every case, even when the activity is finishing, and returning true marks the item as
     * selected.
     */
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        if (id == R.id.nav_dashboard){
            openHomePage();
        }
        else if (id == R.id.nav_lasttrans) {
            finish();
            Intent intent = new Intent(HomeActivity.this, LasttxnActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
        else if (id == R.id.nav_statement) {
            finish();
            Intent intent = new Intent(HomeActivity.this, StatementActivity2.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
        else if (id == R.id.nav_topupreport) {
            finish();
            Intent intent = new Intent(HomeActivity.this, LoadBalanceRequestlistActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
        else if (id == R.id.nav_dailyst) {
            finish();
            Intent intent = new Intent(HomeActivity.this, DailyStatementActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
        else if (id == R.id.nav_commission) {
            finish();
            Intent intent = new Intent(HomeActivity.this, MyCommissionActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
        else if (id == R.id.nav_login) {
            finish();
            Intent intent = new Intent(HomeActivity.this, LoginWithOtpActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
        else if (id == R.id.nav_notification) {
            finish();
            Intent intent = new Intent(HomeActivity.this, GCMmessageActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
        else if (id == R.id.nav_abtus) {
            finish();
            Intent intent = new Intent(HomeActivity.this, AboutusActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
        else if (id == R.id.nav_logout) {
            getLogoutDialog();
        }
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Builds a title-less, full-width confirmation dialog that cannot be cancelled, so the user
     * must press one of its two buttons. In the layout, BTN_OK1 is relabelled CANCEL and
     * BTN_CANCEL1 is relabelled LOGOUT.
     */
    private void getLogoutDialog() {
        final Dialog dialog1 = new Dialog(this);
        dialog1.getWindow();
        dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog1.setContentView(R.layout.customdialog1);
        dialog1.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        TextView textViewMsg = (TextView) dialog1.findViewById(R.id.textViewmsg1);
        textViewMsg.setText("Are you sure you want to Logout?");
        textViewMsg.setMovementMethod(new ScrollingMovementMethod());
        dialog1.setCancelable(false);
        Button button1 = (Button) dialog1.findViewById(R.id.BTN_OK1);
        button1.setText("CANCEL");
        button1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog1.dismiss();
            }
        });
        Button button2 = (Button) dialog1.findViewById(R.id.BTN_CANCEL1);
        button2.setText("LOGOUT");
        button2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog1.dismiss();
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(contMain);
                SharedPreferences.Editor editor = prefs.edit();
                // Only the user name and password are cleared, so the next HomeActivity's drawer
                // check fails and shows Guest. The IMEI, display name and user type stay stored.
                // commit writes synchronously, before finish runs.
                editor.putString("usernamepref", "");
                editor.putString("passwordpref", "");
                editor.commit();
                finish();
                // moveTaskToBack(true) sends the whole task to the background, not just this
                // activity.
                moveTaskToBack(true);

            }
        });
        dialog1.show();
    }

    /**
     * Uses the same dialog layout and button relabelling as the logout dialog, but it leaves the
     * stored preferences untouched.
     */
    private void getExitDialog() {
        final Dialog dialog1 = new Dialog(this);
        dialog1.getWindow();
        dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog1.setContentView(R.layout.customdialog1);
        dialog1.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        TextView textViewMsg = (TextView) dialog1.findViewById(R.id.textViewmsg1);
        textViewMsg.setText("Are you sure want to Exit?");
        textViewMsg.setMovementMethod(new ScrollingMovementMethod());
        dialog1.setCancelable(false);
        Button button1 = (Button) dialog1.findViewById(R.id.BTN_OK1);
        button1.setText("CANCEL");
        button1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog1.dismiss();
            }
        });
        Button button2 = (Button) dialog1.findViewById(R.id.BTN_CANCEL1);
        button2.setText("EXIT");
        button2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog1.dismiss();
                finish();
                moveTaskToBack(true);
            }
        });
        dialog1.show();
    }

    /**
     * Asks only when at least one of the two permissions is missing, and only on API 23 or later,
     * where permissions are granted at runtime. askagainCallback routes the re-ask prompt to
     * showDialog, and callback(this) delivers the final outcome to result.
     */
    private void askRequiredPermissions() {
        if (!PermissionUtils.isGranted(contMain, PermissionEnum.READ_PHONE_STATE) ||
                !PermissionUtils.isGranted(contMain, PermissionEnum.READ_CONTACTS)){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ArrayList<PermissionEnum> permissionEnums = new ArrayList<>();
                permissionEnums.add(PermissionEnum.READ_PHONE_STATE);
                permissionEnums.add(PermissionEnum.READ_CONTACTS);

                PermissionManager.with(contMain)
                        .permissions(permissionEnums)
                        .askagain(true)
                        .askagainCallback(new AskagainCallback() {
                            @Override
                            public void showRequestPermission(UserResponse response) {
                                showDialog(response);
                            }
                        })
                        .callback(this)
                        .ask();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Passes the system's answer to PermissionManager so that the request started in
        // askRequiredPermissions can complete.
        PermissionManager.handleResult(requestCode, permissions, grantResults);
        if (PermissionUtils.isGranted(contMain, PermissionEnum.READ_PHONE_STATE)) {
            if (PermissionUtils.isGranted(contMain, PermissionEnum.READ_CONTACTS)) {
            }
        }
    }

    /**
     * OK answers response with true and CANCEL answers it with false. Either button dismisses the
     * dialog first.
     */
    private void showDialog(final AskagainCallback.UserResponse response) {
        new android.support.v7.app.AlertDialog.Builder(HomeActivity.contMain)
                .setTitle("Permission Request")
                .setMessage("Application really needs this permission to run all function properly, Allow this permission?")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        response.result(true);
                    }
                })
                .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        response.result(false);
                    }
                }).show();
    }

    @Override
    public void result(ArrayList<PermissionEnum> permissionAccepted, ArrayList<PermissionEnum> permissionNames, ArrayList<PermissionEnum> permissionOther, ArrayList<PermissionEnum> permissionDenied) {
        // The prompt appears only when both the denied list and the permissionNames list are
        // non-empty. Allow calls askRequiredPermissions again, which checks the grants once more
        // and may repeat this cycle. Exit only dismisses the dialog.
        boolean foundDenied = !permissionDenied.isEmpty();
        boolean foundNames = !permissionNames.isEmpty();
        if (foundDenied && foundNames) {
            String message = "You haven't allowed all permission requested by " + getString(R.string.app_name);
            new android.support.v7.app.AlertDialog.Builder(HomeActivity.contMain).setTitle("Permission Request").setMessage(message)
                    .setPositiveButton("Allow", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            askRequiredPermissions();
                        }
                    })
                    .setNegativeButton("Exit", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();

        }
    }

    /**
     * A non-static inner class, so it can use the outer activity's progressBar, its header views
     * and the Toast context.
     */
    public class DownloadBalance extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            // Each URL is posted in turn, but only the last one's reply is returned. getBalance
            // passes exactly one URL. Any exception turns that reply into "", which onPostExecute
            // treats as a connection error.
            String result = "";
            for (String s : params) {
                try {
                    result = CustomHttpClient.executeHttpPost(s)
                            .toString();
                    System.out.println("balance="+result);
                } catch (Exception e) {
                    e.printStackTrace();
                    result = "";
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            // Runs on the UI thread, so it can update the header views directly.
            progressBar.setVisibility(View.GONE);
            try {
                if (s == null || s.equals("")) {
                    tv_balance.setText("₹ 0.00");
                    Toast.makeText(HomeActivity.this, "Sorry!! Error to connect.", Toast.LENGTH_SHORT).show();
                    return;
                }
                // the response is a single JSON object; wrap it so it parses as an array
                String s2 = "[" + s + "]";
                // status and data start empty. If parsing fails below, status stays "" and the
                // balance branch is skipped.
                JSONArray jsonArray = null;
                String status= ""; String data= "";
                try {
                    jsonArray = new JSONArray(s2);
                    for (int j = 0; j < jsonArray.length(); j++) {
                        JSONObject jo = jsonArray.getJSONObject(j);
                        status = jo.getString("Status").trim();
                        // A reply without Data still keeps its Status; data just falls back to "".
                        try { data = jo.getString("Data").trim(); }
                        catch (Exception a){ data = "";}
                    }
                }
                catch (Exception o) {
                    // Malformed JSON shows zero balance. A well-formed reply whose Status is not
                    // "True", such as {"Status":"False"}, leaves the balance text as it was.
                    tv_balance.setText("₹ 0.00");
                }
                    if (status.equalsIgnoreCase("True")){
                        try {
                            // Data is wrapped the same way as the whole reply. For example, the
                            // reply {"Status":"True","Data":"{\"Balance\":\"120.50\"}"} gives the
                            // data text {"Balance":"120.50"}, which becomes the one-element array
                            // [{"Balance":"120.50"}], and the header shows "₹ 120.50".
                            data = "[" + data + "]";
                            JSONArray jsonArray1 = null;
                            String balance = "";
                            jsonArray1 = new JSONArray(data);
                            for (int k = 0; k < jsonArray1.length(); k++) {
                                JSONObject jo = jsonArray1.getJSONObject(k);
                                // The header is set on each pass, so if Data held several objects
                                // the last Balance would be shown.
                                balance = jo.getString("Balance").trim();
                                tv_balance.setText("₹ " + balance);
                            }
                        }
                        catch (Exception x) {
                            try{
                                tv_balance.setText("₹ 0.00");
                            }
                            catch (Exception m){
                                tv_balance.setText("₹ 0.00");
                            }
                        }
                    }
            }
            catch (Exception mm) {
                // Catches anything the inner handlers do not, and falls back to a zero balance.
                mm.printStackTrace();
                tv_balance.setText("₹ 0.00");
            }
        }
    }
}
