/*
 * Sends the registration form as one URL. Mobile number and PIN must be non-empty. Every field in
 * FIELDS fills the placeholder at the same index, with an empty field sent as "NA". The source,
 * subtype and an auth key from Apputils.getiIMEI are added. The answer is handled like a login,
 * with OTP_MObileREG_Url used for the OTP step.
 */
package com.cyretra.ajrecharge.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.cyretra.ajrecharge.R;
import com.cyretra.ajrecharge.util.Apputils;

import java.net.URLEncoder;

/**
 * Registration form (Registration); the number is then checked with an OTP (Verify_Reg_OTP).
 */
public class RegisterActivity extends PortalActivity {
    /**
     * PLACEHOLDERS[i] is filled from FIELDS[i]. Both arrays hold eleven entries and must keep the
     * same length and order.
     */
    private static final String[] PLACEHOLDERS = {"<usrnm>", "<mob>", "<pass>", "<eml>", "<adr>", "<cty>",
            "<stt>", "<comnm>", "<adhr>", "<pan>", "<gst>"};
    private static final int[] FIELDS = {R.id.edtUserName, R.id.edtMobile, R.id.edtPassword, R.id.edtEmail,
            R.id.edtAddress, R.id.edtCity, R.id.edtState, R.id.edtCompany, R.id.edtAadhar, R.id.edtPan, R.id.edtGst};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        setBackArrow();
        findViewById(R.id.btnRegister).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                register();
            }
        });
    }

    private void register() {
        final String mobile = value(R.id.edtMobile);
        if (mobile.length() <= 0) {
            toast("Invalid Mobile Number.");
            return;
        }
        final String pin = value(R.id.edtPassword);
        if (pin.length() <= 0) {
            toast("Invalid Password.");
            return;
        }
        String url = Apputils.REGISTRATION_Url;
        // Mobile and PIN were already checked non-empty, so only the other fields can become "NA".
        for (int i = 0; i < FIELDS.length; i++) {
            String text = value(FIELDS[i]);
            url = url.replaceAll(PLACEHOLDERS[i], URLEncoder.encode(text.length() > 0 ? text : "NA"));
        }
        // The source and user subtype are fixed values. The auth key is whatever Apputils.getiIMEI
        // returns, URL-encoded.
        url = url.replaceAll("<source>", "GPRSAPP").replaceAll("<user_subtype>", "Retailer")
                .replaceAll("<authkey>", URLEncoder.encode(Apputils.getiIMEI(this)));
        fetch(this, url, new Answer() {
            public void onAnswer(String text) {
                // A "True" answer stores the typed number and PIN and opens Home. A "SetOtp"
                // answer sends the code to the registration OTP URL.
                onLoginAnswer(text, mobile, pin, Apputils.OTP_MObileREG_Url);
            }
        });
    }

    private String value(int field) {
        return ((EditText) findViewById(field)).getText().toString().trim();
    }
}
