/*
 * Builds an alert whose single OK button only dismisses it, shows the alert at once and returns
 * it. Callers therefore need not call show(), but they can keep the returned dialog to dismiss or
 * inspect it later.
 */
package com.cyretra.ajrecharge.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * The dialog every screen shows when the device has no network.
 */
public class NetworkCheck {

    public static Dialog onCreateDialog(Context context) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle("No Internet Connection")
                .setMessage("Please check your network connection and try again.")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        dialog.show();
        return dialog;
    }
}
