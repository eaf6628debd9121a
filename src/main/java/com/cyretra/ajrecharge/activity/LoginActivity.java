/*
 * Takes a mobile number and PIN, checks both are non-empty and sends them with the device id to
 * the login URL. The answer goes to the shared onLoginAnswer, which stores the login and opens
 * Home, asks for an OTP sent to OTP_Url, or shows the portal's message. Register switches to the
 * registration screen.
 */
package com.cyretra.ajrecharge.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.cyretra.ajrecharge.R;
import com.cyretra.ajrecharge.util.Apputils;

import java.net.URLEncoder;

/**
 * Login with mobile number and PIN (Authenticate); a device not yet verified gets the OTP dialog.
 */
public class LoginActivity extends PortalActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setBackArrow();
        final EditText edUsername = (EditText) findViewById(R.id.edUsername);
        final EditText edPassword = (EditText) findViewById(R.id.edPassword);

        findViewById(R.id.btnRegister).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                open(RegisterActivity.class);
            }
        });
        findViewById(R.id.btnLogin).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                final String mobile = edUsername.getText().toString().trim();
                final String pin = edPassword.getText().toString().trim();
                if (mobile.length() <= 0) {
                    toast("Invalid Mobile Number.");
                } else if (pin.length() <= 0) {
                    toast("Invalid Password.");
                } else {
                    // The typed number and PIN fill <mob> and <pass> first. replaceAll removes
                    // every match, so withLogin then only fills <imei> and the stored login cannot
                    // override what was typed.
                    String url = withLogin(LoginActivity.this, Apputils.Login_Url.replaceAll("<mob>", URLEncoder.encode(mobile))
                            .replaceAll("<pass>", URLEncoder.encode(pin)));
                    fetch(LoginActivity.this, url, new Answer() {
                        public void onAnswer(String text) {
                            // OTP_Url is passed so that a "SetOtp" answer sends the code to the
                            // login OTP check.
                            onLoginAnswer(text, mobile, pin, Apputils.OTP_Url);
                        }
                    });
                }
            }
        });
    }
}
