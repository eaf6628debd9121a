/*
 * The base screen for the portal activities. onCreate warns when offline and stores a device id.
 * The stored number, PIN and id are held in default SharedPreferences. isLoggedIn reads them and
 * withLogin writes them into URL placeholders. fetch runs a POST on a background thread with a
 * progress dialog and hands the trimmed body, or "" on failure, back on the main thread.
 * onLoginAnswer and the OTP dialog save a successful login. Back navigation always finishes the
 * screen and returns to Home.
 */
package com.cyretra.ajrecharge.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cyretra.ajrecharge.R;
import com.cyretra.ajrecharge.api.CustomHttpClient;
import com.cyretra.ajrecharge.util.Apputils;
import com.cyretra.ajrecharge.util.NetworkCheck;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Base of the login, registration, transaction, search, load money and about screens: the stored
 * login, portal calls off the main thread, the login and OTP dialogs, date fields and the way back
 * to Home.
 */
public class PortalActivity extends Activity {

    public interface Answer {
        /** Gets the trimmed body of the answer, "" when the call failed. */
        void onAnswer(String text);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no active network, or one that is neither connected nor connecting,
        // NetworkCheck.onCreateDialog is called. The screen still opens.
        NetworkInfo netInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (netInfo == null || !netInfo.isConnectedOrConnecting()) {
            NetworkCheck.onCreateDialog(this);
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The device id is read again only when the stored one has four characters or fewer. That
        // is the same threshold isLoggedIn uses.
        if (prefs.getString("imeipref", "").length() <= 4) {
            String deviceId;
            try {
                deviceId = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            } catch (SecurityException e) {
                // Without the phone permission the id becomes "". isLoggedIn then stays false
                // until a later launch stores an id of more than four characters.
                deviceId = "";
            }
            prefs.edit().putString("imeipref", deviceId).commit();
        }
    }

    /**
     * All three are needed: a number, a PIN and a device id longer than four characters.
     */
    public static boolean isLoggedIn(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString("usernamepref", "").length() > 0 && prefs.getString("passwordpref", "").length() > 0
                && prefs.getString("imeipref", "").length() > 4;
    }

    /** Fills the stored number, PIN and device id into a portal URL. */
    public static String withLogin(Context context, String url) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // URL encoding turns $ and \ into %24 and %5C. replaceAll would otherwise read those
        // characters in a replacement as group references or escapes.
        return url.replaceAll("<mob>", URLEncoder.encode(prefs.getString("usernamepref", "")))
                .replaceAll("<pass>", URLEncoder.encode(prefs.getString("passwordpref", "")))
                .replaceAll("<imei>", URLEncoder.encode(prefs.getString("imeipref", "")));
    }

    /** Calls url on a thread of its own with the progress dialog up, and hands the answer back on the main thread. */
    public static void fetch(Activity activity, final String url, final Answer answer) {
        // The progress dialog goes up before the thread starts and is hidden just before the
        // callback, so it stays up for the whole call.
        Apputils.showProgressDialog("Please wait...", activity);
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread() {
            public void run() {
                String text;
                try {
                    // Any exception, including a network failure, becomes "", which every caller
                    // checks for as the failure case.
                    text = CustomHttpClient.executeHttpPost(url).trim();
                } catch (Exception e) {
                    e.printStackTrace();
                    text = "";
                }
                final String result = text;
                // Posting to a main-looper Handler lets the callback touch views. It runs after
                // the thread finishes, in whatever state the activity is then in.
                handler.post(new Runnable() {
                    public void run() {
                        Apputils.hideProgressDialog();
                        answer.onAnswer(result);
                    }
                });
            }
        }.start();
    }

    /** The portal's answer object, or null when the text is none. */
    public static JSONObject parseAnswer(String text) {
        // Returns null for "" and for a JSON array, since only an object parses here.
        try {
            return new JSONObject(text);
        } catch (Exception e) {
            return null;
        }
    }

    /** Formats a portal date, /Date(millis)/, as the report screens show it. */
    static String formatDate(String created) {
        // The digits between the last "(" and the last ")" are read as epoch milliseconds:
        // "/Date(123)/" gives 123. The date is formatted in the device's default time zone.
        String millis = created.substring(created.lastIndexOf("(") + 1, created.lastIndexOf(")"));
        return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date(Long.parseLong(millis)));
    }

    void toast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_LONG).show();
    }

    /**
     * The current screen is finished before the next starts, so these screens do not pile up on
     * the back stack.
     */
    void open(Class<? extends Activity> screen) {
        finish();
        startActivity(new Intent(this, screen));
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    void setBackArrow() {
        findViewById(R.id.backarrow).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                open(HomeActivity.class);
            }
        });
    }

    /**
     * Back always leads to Home, never to the previous screen.
     */
    @Override
    public void onBackPressed() {
        open(HomeActivity.class);
    }

    /** Opens a date picker on a tap of the field, which then holds the date as yyyy-MM-dd. */
    void pickDate(final EditText field) {
        field.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Calendar c = Calendar.getInstance();
                new DatePickerDialog(PortalActivity.this, new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        // DatePicker months count from 0, hence the +1: month 2, day 5 becomes
                        // "-03-05". Locale.US keeps the digits ASCII. The picker opens on today's
                        // date.
                        field.setText(String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day));
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
    }

    void getLoginDialog(String purpose) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.customdialog);
        dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        ((TextView) dialog.findViewById(R.id.textViewtitle1)).setText("Login !!!");
        ((TextView) dialog.findViewById(R.id.textViewmsg1)).setText("You are not Login. To " + purpose + " please Login first.");
        // The dialog cannot be cancelled, so only its two buttons close it.
        dialog.setCancelable(false);
        // The button with id btnsmssend is labelled CANCEL and only dismisses the dialog.
        Button cancel = (Button) dialog.findViewById(R.id.btnsmssend);
        cancel.setText("CANCEL");
        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The button with id btnsmscancel is labelled LOGIN and moves to the login screen,
        // finishing this one.
        Button login = (Button) dialog.findViewById(R.id.btnsmscancel);
        login.setText("LOGIN");
        login.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                open(LoginActivity.class);
            }
        });
        dialog.show();
    }

    /**
     * Handles the answer of Authenticate, Registration or an OTP check: "True" keeps the user and
     * opens Home, "SetOtp" asks for the OTP and sends it with otpUrl, anything else shows the message.
     */
    void onLoginAnswer(String text, final String mobile, final String pin, final String otpUrl) {
        JSONObject answer = parseAnswer(text);
        if (answer == null) {
            toast("Sorry!! Error to connect.");
        } else if (answer.optString("Status").equalsIgnoreCase("True")) {
            // A missing "Data" object is replaced by an empty one, so the lookups below fall back
            // to their defaults.
            JSONObject data = answer.optJSONObject("Data");
            if (data == null) {
                data = new JSONObject();
            }
            // The PIN from Data, when present, replaces the typed one. UserName and UserType are
            // stored as "" when absent.
            PreferenceManager.getDefaultSharedPreferences(this).edit()
                    .putString("usernamepref", mobile)
                    .putString("passwordpref", data.optString("Pin", pin))
                    .putString("usrnmpref", data.optString("UserName"))
                    .putString("usrtyppref", data.optString("UserType"))
                    .commit();
            toast(answer.optString("Message"));
            open(HomeActivity.class);
        } else if (answer.optString("Status").equalsIgnoreCase("SetOtp")) {
            showOtpDialog(mobile, pin, otpUrl);
        } else {
            toast(answer.optString("Message"));
        }
    }

    private void showOtpDialog(final String mobile, final String pin, final String otpUrl) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.otp);
        dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        dialog.setCancelable(false);
        // Both views are final so the watcher and the click listener can reach them.
        final EditText edtotp = (EditText) dialog.findViewById(R.id.edtotp);
        final Button btnotpsend = (Button) dialog.findViewById(R.id.btnotpsend);
        edtotp.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // A full 6-digit OTP submits itself
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reaching exactly six characters submits by clicking the send button.
                if (s.length() == 6) {
                    btnotpsend.performClick();
                }
            }
        });
        btnotpsend.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String otp = edtotp.getText().toString().trim();
                // Fewer than six characters after trimming is rejected and the dialog stays open.
                if (otp.length() <= 5) {
                    toast("Incorrect OTP.");
                    return;
                }
                dialog.dismiss();
                // The typed number, PIN and OTP are filled first, and withLogin then supplies only
                // the device id.
                String url = withLogin(PortalActivity.this, otpUrl.replaceAll("<mob>", URLEncoder.encode(mobile))
                        .replaceAll("<pass>", URLEncoder.encode(pin)).replaceAll("<otp>", URLEncoder.encode(otp)));
                fetch(PortalActivity.this, url, new Answer() {
                    public void onAnswer(String text) {
                        onLoginAnswer(text, mobile, pin, otpUrl);
                    }
                });
            }
        });
        // Cancel closes the dialog and stores nothing, so the user stays logged out.
        dialog.findViewById(R.id.btnotpcancel).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
