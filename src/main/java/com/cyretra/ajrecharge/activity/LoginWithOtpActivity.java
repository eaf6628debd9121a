/*
 * Logs a user in by mobile number alone and, when the server asks for it, finishes the login with
 * a one-time password. The login button posts the number to a registration URL. The server's JSON
 * reply is handed back to the UI thread through a Handler, and its Status value decides what
 * happens: "True" stores the user and opens the home screen, "False" shows the server message, and
 * "SetOtp" opens an OTP dialog whose own request is handled the same way. State is shared through
 * default SharedPreferences keys (usernamepref, passwordpref, otppref, imeipref, usrnmpref,
 * usrtyppref). After a successful login, generateToken and SendPostRequest register the Firebase
 * token; they read usernamepref, so that key is committed before they run.
 */
package com.cyretra.ajrecharge.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.support.v7.widget.AppCompatEditText;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyretra.ajrecharge.R;
import com.cyretra.ajrecharge.api.CustomHttpClient;
import com.cyretra.ajrecharge.service.MyFirebaseInstanceIDService;
import com.cyretra.ajrecharge.util.Apputils;
import com.cyretra.ajrecharge.util.NetworkCheck;

import java.io.IOException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginWithOtpActivity extends Activity {

    String TAG ="LoginActivity";
    /**
     * Built anew each time setOTP runs and closed by its send or cancel button; it is null until
     * the server first answers "SetOtp".
     */
    private Dialog otpDialog;
    private AppCompatEditText edtusername;
    private Button btnlogin;
    private Button btnRegister;
    /**
     * Points into the OTP dialog's layout, not the activity layout, so it is set only after setOTP
     * has inflated that dialog.
     */
    private EditText edtotp;

    /**
     * regId caches the Firebase token between generateToken calls. status and message are written
     * only by SendPostRequest.onPostExecute, and that method only logs them.
     */
    String regId, status, message;

    private ImageView backarrow;

    private TextView loginusingpwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Binds the views, warns when offline, prefills the last username and caches a device id
        // before wiring the buttons.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login1);
        edtusername = (AppCompatEditText) findViewById(R.id.edUsername);
        btnlogin = (Button) findViewById(R.id.btnLogin);
        btnRegister = (Button) findViewById(R.id.btnRegister);
        backarrow = (ImageView) findViewById(R.id.backarrow);
        loginusingpwd = (TextView) findViewById(R.id.loginusingpwd);

        // permitAll lifts every StrictMode thread-policy check on the main thread, so blocking
        // work done there is not flagged or turned into an exception.
        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        // A missing or disconnected network only shows a warning dialog; onCreate carries on and
        // the buttons are still wired.
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo == null || !networkInfo.isConnectedOrConnecting()) {
            NetworkCheck.onCreateDialog(LoginWithOtpActivity.this);
        }
        // The field is prefilled from usernamepref, which holds the number of the last successful
        // login, or an empty string if there is none.
        SharedPreferences pref1 = PreferenceManager.getDefaultSharedPreferences(LoginWithOtpActivity.this);
        final String usrnm = pref1.getString("usernamepref", "");
        edtusername.setText("" + usrnm);

        // A cached id of four characters or fewer, including the empty default, is fetched again.
        // For example, a stored "" has length 0, so getDeviceId is queried.
        String imei = pref1.getString("imeipref", "");
        if (imei.length() <= 4) {
            try {
                TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
                String deviceid = telephonyManager.getDeviceId();
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this)
                        .edit();
                editor.putString("imeipref", deviceid);
                editor.commit();
            } catch (java.lang.SecurityException e) {

                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this)
                        .edit();
                editor.putString("imeipref", "");
                editor.commit();

            }
        }

        // The back arrow, register and password-login listeners all call finish before starting
        // their target, so this screen does not stay under it in the back stack.
        backarrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                Intent i = new Intent(LoginWithOtpActivity.this, HomeActivity.class);
                startActivity(i);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                Intent i = new Intent(LoginWithOtpActivity.this, RegisterActivity.class);
                startActivity(i);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });


        loginusingpwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                Intent i = new Intent(LoginWithOtpActivity.this, LoginActivity.class);
                startActivity(i);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

        btnlogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saved credentials are wiped before every attempt. They are written again only
                // when the server answers "True", so a failed attempt leaves neither an old
                // username nor an old password behind.
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(LoginWithOtpActivity.this)
                        .edit();
                editor.putString("usernamepref", "");
                editor.putString("passwordpref", "");
                editor.commit();

                final String userid = edtusername.getText().toString().trim();

                // Only a blank entry (after trimming) is rejected; the number's length and digits
                // are not checked here.
                if (userid.length() <= 0) {
                    Toast.makeText(LoginWithOtpActivity.this, "Invalid Mobile Number.", Toast.LENGTH_SHORT).show();
                } else {
                    SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(LoginWithOtpActivity.this);
                    String imeinum = pref.getString("imeipref", "");

                    // Each placeholder in the URL template is swapped for an encoded value. The
                    // mobile number fills the username, mobile, password, email and company slots,
                    // and fixed values fill the rest. URLEncoder output never contains '$' or '\',
                    // so replaceAll cannot misread it as a group reference.
                    String urllogin = Apputils.REGISTRATION_Url.replaceAll("<usrnm>", URLEncoder.encode(userid)).replaceAll("<mob>", URLEncoder.encode(userid))
                            .replaceAll("<pass>", URLEncoder.encode(userid)).replaceAll("<eml>", URLEncoder.encode(userid)).replaceAll("<comnm>", URLEncoder.encode(userid))
                            .replaceAll("<adr>", URLEncoder.encode("NA")).replaceAll("<cty>", URLEncoder.encode("NA")).replaceAll("<stt>", URLEncoder.encode("NA"))
                            .replaceAll("<adhr>", URLEncoder.encode("NA")).replaceAll("<pan>", URLEncoder.encode("NA")).replaceAll("<gst>", URLEncoder.encode("NA"))
                            .replaceAll("<source>", URLEncoder.encode("GPRSAPP")).replaceAll("<user_subtype>", URLEncoder.encode("guest"))
                            .replaceAll("<authkey>", URLEncoder.encode(Apputils.getiIMEI(LoginWithOtpActivity.this)));
                    // Shows a borderless, transparent progress dialog pushed down by a quarter of
                    // the screen height. For example, a 1920-pixel-tall screen gives wmlp.y = 1920
                    // / 4 = 480.
                    final Dialog dialog = new Dialog(LoginWithOtpActivity.this,
                            R.style.TransparentProgressDialogWithPngImage);
                    View dialogView = LayoutInflater.from(LoginWithOtpActivity.this).inflate(
                            R.layout.remove_border_pdialog, null);
                    dialog.getWindow().setBackgroundDrawableResource(
                            R.color.transparent);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(dialogView);
                    WindowManager.LayoutParams wmlp = dialog.getWindow()
                            .getAttributes();
                    DisplayMetrics displayMetrics = getResources()
                            .getDisplayMetrics();
                    int height = displayMetrics.heightPixels;
                    wmlp.y = height / 4;
                    dialog.getWindow().setAttributes(wmlp);
                    // Back cannot close the dialog; only the handler's dismiss does, which is why
                    // the worker thread always posts a message.
                    dialog.setCancelable(false);
                    dialog.show();

                    Thread networkThread = new Thread() {
                        // This Handler is created while the Thread object is constructed inside
                        // onClick on the UI thread. It is therefore bound to the main looper, so
                        // handleMessage can show toasts and start activities.
                        private Handler grpmessageHandler2 = new Handler() {

                            public void handleMessage(Message msg) {
                                super.handleMessage(msg);

                                // Code 2 is the only message the worker thread posts.
                                if (msg.what == 2) {
                                    dialog.dismiss();
                                    String txt = msg.getData().getString("text");
                                    txt = txt.trim();
                                    // An empty body is how run reports a failed post: text stays
                                    // "" and the user sees the connect error.
                                    if (txt != null && !txt.equals("")) {
                                        // The response is a single JSON object; wrap it so it parses as an array
                                        String st = "[" + txt + "]";
                                        // If parsing throws, Status stays "" and Message holds the
                                        // parser's error text, so the final else branch shows that
                                        // error.
                                        String Status = "", Message = "", Data = "";
                                        try {
                                            JSONArray ja2 = new JSONArray(st);
                                            // The wrapped array has one element, so the loop reads
                                            // a single object; if there were more, the last one
                                            // would win.
                                            for (int m = 0; m < ja2.length(); m++) {
                                                JSONObject jo2 = ja2.getJSONObject(m);
                                                Status = jo2.getString("Status").trim();
                                                Message = jo2.getString("Message").trim();
                                                // Data is optional, and a missing key leaves it
                                                // empty.
                                                try {
                                                    Data = jo2.getString("Data").trim();
                                                } catch (Exception en) {
                                                    Data = "";
                                                }
                                            }
                                        } catch (Exception e) {
                                            Message = e.getMessage();
                                        }


                                        // Status is compared without regard to case, so "True" and
                                        // "true" both count as success.
                                        if (Status.equalsIgnoreCase("True")) {
                                            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(LoginWithOtpActivity.this)
                                                    .edit();
                                            editor.putString("usernamepref", userid);
                                            // "no" marks that no OTP is pending; setOTP sets it to
                                            // "Yes".
                                            editor.putString("otppref", "no");
                                            editor.commit();

                                            try {
                                                Toast.makeText(LoginWithOtpActivity.this, Message, Toast.LENGTH_LONG).show();

                                                // Data holds another JSON object as a string and is
                                                // wrapped the same way. An empty Data gives "[]", an
                                                // array of length 0, so no keys are written and
                                                // passwordpref stays cleared. A malformed Data or a
                                                // missing key clears all three keys instead.
                                                String sst = "[" + Data + "]";
                                                try {
                                                    JSONArray jsonArray1 = new JSONArray(sst);
                                                    for (int k = 0; k < jsonArray1.length(); k++) {
                                                        JSONObject dobj = jsonArray1.getJSONObject(k);

                                                        String UserName = dobj.getString("UserName").trim();
                                                        String Pin = dobj.getString("Pin").trim();
                                                        String UserType = dobj.getString("UserType").trim();

                                                        SharedPreferences.Editor editor1 = PreferenceManager.getDefaultSharedPreferences(LoginWithOtpActivity.this)
                                                                .edit();
                                                        editor1.putString("usrnmpref", UserName);
                                                        editor1.putString("usrtyppref", UserType);
                                                        editor1.putString("passwordpref", Pin);
                                                        editor1.commit();
                                                    }
                                                } catch (Exception e1) {
                                                    SharedPreferences.Editor editor2 = PreferenceManager.getDefaultSharedPreferences(LoginWithOtpActivity.this)
                                                            .edit();
                                                    editor2.putString("usrnmpref", "");
                                                    editor2.putString("usrtyppref", "");
                                                    editor2.putString("passwordpref", "");
                                                    editor2.commit();
                                                }

                                                // The token is registered after navigation. The
                                                // AsyncTask still runs after finish because it only
                                                // needs the preferences and regId.
                                                finish();
                                                Intent i = new Intent(LoginWithOtpActivity.this, HomeActivity.class);
                                                startActivity(i);
                                                overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
                                                try {
                                                    generateToken();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }

                                            } catch (Exception e) {
                                                Toast.makeText(LoginWithOtpActivity.this, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
                                            }
                                        } else if (Status.equalsIgnoreCase("False")) {
                                            Toast.makeText(LoginWithOtpActivity.this, Message, Toast.LENGTH_LONG).show();
                                        } else if (Status.equalsIgnoreCase("SetOtp")) {
                                            setOTP();
                                        } else {
                                            Toast.makeText(LoginWithOtpActivity.this, "" + Message, Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        Toast.makeText(LoginWithOtpActivity.this, "Sorry!! Error to connect.", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        };

                        // Runs on the worker thread. text starts empty, so if the post throws, the
                        // handler receives "" and reports a connection error; both catch branches
                        // build the same bundle.
                        public void run() {
                            String text = "";
                            Message msg = Message.obtain();
                            msg.what = 2;
                            try {
                                text = CustomHttpClient.executeHttpPost(urllogin);
                                Bundle b = new Bundle();
                                b.putString("text", text);
                                msg.setData(b);
                            } catch (IOException e) {
                                Bundle b = new Bundle();
                                b.putString("text", text);
                                msg.setData(b);
                                e.printStackTrace();
                            } catch (Exception e) {
                                Bundle b = new Bundle();
                                b.putString("text", text);
                                msg.setData(b);
                                e.printStackTrace();
                                e.printStackTrace();
                            }
                            // Posted on success and on failure alike, so the non-cancelable
                            // progress dialog is always dismissed.
                            grpmessageHandler2.sendMessage(msg);
                        }
                    };
                    networkThread.start();

                }
            }
        });
    }

    /**
     * Marks an OTP as pending, then shows a dimmed, full-width dialog that cannot be cancelled, so
     * only its send and cancel buttons close it.
     */
    private void setOTP() {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(LoginWithOtpActivity.this)
                .edit();
        editor.putString("otppref", "Yes");
        editor.commit();
        otpDialog = new Dialog(LoginWithOtpActivity.this);
        otpDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        otpDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = (LayoutInflater) LoginWithOtpActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View otpView = inflater.inflate(R.layout.otp, null);
        otpDialog.setContentView(otpView);
        otpDialog.setCancelable(false);
        otpDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        otpDialog.show();
        edtotp = (EditText) otpView.findViewById(R.id.edtotp);
        final Button btnotpsend = (Button) otpView.findViewById(R.id.btnotpsend);
        final Button btnotpcancel = (Button) otpView.findViewById(R.id.btnotpcancel);
        edtotp.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Submits automatically once a full 6-digit OTP has been entered
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!s.equals("")) {
                    Log.e(TAG, "ssssssss "+s.length());
                    // Reaching exactly six characters presses send once. A seventh character does
                    // not resend, but deleting back to five and typing a sixth again does.
                    if (s.length() == 6) {
                        btnotpsend.performClick();
                    }
                }
            }
        });
        btnotpsend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final String otp = edtotp.getText().toString().trim();
                // Five characters or fewer are rejected, so the six-character auto-submit above
                // always passes this check.
                if (otp.length() <= 5) {
                    Toast.makeText(LoginWithOtpActivity.this, "Incorrect OTP.", Toast.LENGTH_LONG).show();
                } else {
                    final String UserNm = edtusername.getText().toString().trim();
                    // Pass is read from the same mobile-number field, matching the registration
                    // request, which also sends the number in the password slot.
                    final String Pass = edtusername.getText().toString().trim();

                    if (UserNm.length() <= 0) {
                        Toast.makeText(LoginWithOtpActivity.this, "Invalid Mobile Number.", Toast.LENGTH_SHORT).show();
                    } else if (Pass.length() <= 0) {
                        Toast.makeText(LoginWithOtpActivity.this, "Invalid Password.", Toast.LENGTH_SHORT).show();
                    } else {

                        // The id cached in onCreate is used here, which may be empty if the
                        // phone-state permission was refused.
                        String imeinumber = PreferenceManager.getDefaultSharedPreferences(LoginWithOtpActivity.this).getString("imeipref", "");

                        // The OTP dialog closes before the request is sent. If that request fails,
                        // only a toast follows and otppref stays "Yes"; the user must tap login
                        // again to get a new "SetOtp".
                        otpDialog.dismiss();
                        String urllogin = Apputils.OTP_MObile_Url.replaceAll("<mob>", URLEncoder.encode(UserNm))
                                .replaceAll("<pass>", URLEncoder.encode(Pass)).replaceAll("<otp>", URLEncoder.encode(otp))
                                .replaceAll("<imei>", URLEncoder.encode(imeinumber));

                        // The same quarter-height progress dialog as the login request.
                        final Dialog dialog = new Dialog(LoginWithOtpActivity.this,
                                R.style.TransparentProgressDialogWithPngImage);
                        View dialogView = LayoutInflater.from(LoginWithOtpActivity.this).inflate(
                                R.layout.remove_border_pdialog, null);
                        dialog.getWindow().setBackgroundDrawableResource(
                                R.color.transparent);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(dialogView);
                        WindowManager.LayoutParams wmlp = dialog.getWindow()
                                .getAttributes();
                        DisplayMetrics displayMetrics = getResources()
                                .getDisplayMetrics();
                        int height = displayMetrics.heightPixels;
                        wmlp.y = height / 4;
                        dialog.getWindow().setAttributes(wmlp);
                        dialog.setCancelable(false);
                        dialog.show();

                        Thread networkThread = new Thread() {
                            // Created on the UI thread as in the login flow, so responses are
                            // handled on the main looper.
                            private Handler grpmessageHandler2 = new Handler() {

                                public void handleMessage(Message msg) {
                                    super.handleMessage(msg);

                                    if (msg.what == 2) {
                                        dialog.dismiss();
                                        String txt = msg.getData().getString("text");
                                        txt = txt.trim();
                                        System.out.println("Response = " + txt);
                                        if (txt != null && !txt.equals("")) {
                                            String st = "[" + txt + "]";
                                            String Status = "", Message = "", Data = "";
                                            try {
                                                JSONArray ja2 = new JSONArray(st);
                                                for (int m = 0; m < ja2.length(); m++) {
                                                    JSONObject jo2 = ja2.getJSONObject(m);
                                                    Status = jo2.getString("Status").trim();
                                                    Message = jo2.getString("Message").trim();
                                                    try {
                                                        Data = jo2.getString("Data").trim();
                                                    } catch (Exception en) {
                                                        Data = "";
                                                    }
                                                }
                                            } catch (Exception e) {
                                                Message = e.getMessage();
                                            }


                                            // Unlike the login flow, the token is registered here
                                            // before navigating, and it still happens after
                                            // usernamepref is committed.
                                            if (Status.equalsIgnoreCase("True")) {

                                                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(LoginWithOtpActivity.this)
                                                        .edit();
                                                editor.putString("usernamepref", UserNm);
                                                editor.putString("otppref", "no");
                                                editor.commit();
                                                try {
                                                    generateToken();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }

                                                try {
                                                    Toast.makeText(LoginWithOtpActivity.this, Message, Toast.LENGTH_LONG).show();

                                                    // This Data carries no Pin, so passwordpref keeps
                                                    // the empty value written when the login button was
                                                    // pressed.
                                                    String sst = "[" + Data + "]";
                                                    try {
                                                        JSONArray jsonArray1 = new JSONArray(sst);
                                                        for (int k = 0; k < jsonArray1.length(); k++) {
                                                            JSONObject dobj = jsonArray1.getJSONObject(k);

                                                            String UserName = dobj.getString("UserName").trim();
                                                            String UserType = dobj.getString("UserType").trim();

                                                            SharedPreferences.Editor editor1 = PreferenceManager.getDefaultSharedPreferences(LoginWithOtpActivity.this)
                                                                    .edit();
                                                            editor1.putString("usrnmpref", UserName);
                                                            editor1.putString("usrtyppref", UserType);
                                                            editor1.commit();
                                                        }
                                                    } catch (Exception e1) {
                                                        SharedPreferences.Editor editor2 = PreferenceManager.getDefaultSharedPreferences(LoginWithOtpActivity.this)
                                                                .edit();
                                                        editor2.putString("usrnmpref", "");
                                                        editor2.putString("usrtyppref", "");
                                                        editor2.commit();
                                                    }

                                                    finish();
                                                    Intent i = new Intent(LoginWithOtpActivity.this, HomeActivity.class);
                                                    startActivity(i);
                                                    overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
                                                } catch (Exception e) {
                                                    Toast.makeText(LoginWithOtpActivity.this, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
                                                }
                                            } else if (Status.equalsIgnoreCase("False")) {
                                                Toast.makeText(LoginWithOtpActivity.this, Message, Toast.LENGTH_LONG).show();
                                            } else {
                                                Toast.makeText(LoginWithOtpActivity.this, "" + Message, Toast.LENGTH_SHORT).show();
                                            }
                                        } else {
                                            Toast.makeText(LoginWithOtpActivity.this, "Sorry!! Error to connect.", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }
                            };

                            // The same pattern as the login thread: an empty text on failure and
                            // exactly one message posted.
                            public void run() {
                                String text = "";
                                Message msg = Message.obtain();
                                msg.what = 2;
                                try {
                                    text = CustomHttpClient.executeHttpPost(urllogin);
                                    Bundle b = new Bundle();
                                    b.putString("text", text);
                                    msg.setData(b);
                                } catch (IOException e) {
                                    Bundle b = new Bundle();
                                    b.putString("text", text);
                                    msg.setData(b);
                                    e.printStackTrace();
                                } catch (Exception e) {
                                    Bundle b = new Bundle();
                                    b.putString("text", text);
                                    msg.setData(b);
                                    e.printStackTrace();
                                    e.printStackTrace();
                                }
                                grpmessageHandler2.sendMessage(msg);
                            }
                        };
                        networkThread.start();
                    }
                }
            }
        });
        // Closing the dialog without sending resets otppref to "no" and leaves the number in the
        // login field for another try.
        btnotpcancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                otpDialog.dismiss();

                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(LoginWithOtpActivity.this)
                        .edit();
                editor.putString("otppref", "no");
                editor.commit();
            }

        });
    }



    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * Registers the FCM token with the push server.
     */
    private void generateToken() {

        // The token is copied from the service's static field only while regId is still empty;
        // after that, the cached value is reused.
        if (regId == null || regId.length() < 1) {
            regId = MyFirebaseInstanceIDService.refreshedToken;
        }
        // A token of one character or less is not sent. The log line below runs either way and may
        // print null.
        if (regId != null && regId.length() > 1) {
            new SendPostRequest().execute();
        }
        Log.e(TAG, "Send Token regId: " + regId);
    }

    /**
     * Mirrors the back arrow: this screen closes and the home screen opens, instead of the default
     * back behaviour.
     */
    public void onBackPressed() {

        finish();
        startActivity(new Intent(this, HomeActivity.class));
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

    }

    /**
     * A non-static inner task, so it reads this activity's preferences and its regId field, which
     * generateToken has already checked is non-null.
     */
    public class SendPostRequest extends AsyncTask<String, Void, String> {

        protected String doInBackground(String... arg0) {

            try {
                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(LoginWithOtpActivity.this);
                // The number is UTF-8 encoded once and reused as the mobile number and the user
                // name. The email is that encoded value with a fixed mail-domain suffix, and the
                // client name is a fixed literal.
                String user_name = URLEncoder.encode(pref.getString("usernamepref", ""), "UTF-8");
                String user_mobile_number = user_name;
                String user_email = user_name + "@gmail.com";
                String client_name = "DemoClient";
                String FCM_URL = "http://fcm.example/register?&defaultAppGrpName=default&mobile_number=" + user_mobile_number + "&user_name=" + user_name + "&email_id=" + user_email + "&client_name=" + client_name + "&regId=" + URLEncoder.encode(regId, "UTF-8");

                String FCM_Data = CustomHttpClient.executeHttpGet(FCM_URL);

                Log.e(TAG, "FCMUrl: " + FCM_URL);
                Log.e(TAG, "FCM: " + FCM_Data);


                return FCM_Data;

            } catch (Exception e) {
                // Failures are returned as text starting "Exception: ". That text is not valid
                // JSON, so onPostExecute only logs its parse error.
                return "Exception: " + e.getMessage();
            }

        }

        @Override
        protected void onPostExecute(String dataVal) {
            Log.e(TAG, "response: " + dataVal);
            if (dataVal != null) {
                try {
                    JSONObject obj = new JSONObject(dataVal);
                    status = obj.getString("status");
                    message = obj.getString("message");

                    Log.e(TAG, "access  " + status);
                    Log.e(TAG, "message  " + message);
                } catch (Exception e) {
                    Log.e(TAG, "Exception  " + e);
                }
            }

        }

    }

}
