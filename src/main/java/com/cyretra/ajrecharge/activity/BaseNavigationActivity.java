package com.cyretra.ajrecharge.activity;

import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.cyretra.ajrecharge.R;

/**
 * Base of the drawer screen: the header's user and balance views and the fragment swap.
 */
public class BaseNavigationActivity extends AppCompatActivity {
    protected TextView tv_username, tv_balance;

    public void replaceFragment(Fragment fragment, int frameId, String tag) {
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right)
                .replace(frameId, fragment)
                .addToBackStack(tag)
                .commit();
    }
}
