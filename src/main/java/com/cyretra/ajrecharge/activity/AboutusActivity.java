package com.cyretra.ajrecharge.activity;

import android.os.Bundle;

import com.cyretra.ajrecharge.R;

/**
 * The app's name and a short text about it.
 */
public class AboutusActivity extends PortalActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aboutus);
        setBackArrow();
    }
}
