/*
 * Runs one runtime permission request at a time through a builder held in a static field. with()
 * replaces that field, the chained setters fill it, and ask() requests only what is not yet
 * granted. The activity must pass its onRequestPermissionsResult to handleResult() for the answer
 * to reach any callback. handle() splits the results into granted, denied with a rationale still
 * possible, and denied for good; it then either offers to ask again or hands the four lists to the
 * FullCallback.
 */
package com.cyretra.ajrecharge.permissionutils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

import java.util.ArrayList;

/**
 * Asks for the permissions not yet granted and sorts the answer into the lists of FullCallback.
 * The last request built with with() is the one that handleResult() answers.
 */
public class PermissionManager {

    /**
     * Static so that the static handleResult can reach the request; each with() call replaces it,
     * so an older request's answer goes to the newer builder.
     */
    private static PermissionManager instance;

    private Activity activity;
    private ArrayList<PermissionEnum> permissions = new ArrayList<>();
    private boolean askagain;
    private AskagainCallback askagainCallback;
    private FullCallback fullCallback;

    public static PermissionManager with(Activity activity) {
        instance = new PermissionManager();
        instance.activity = activity;
        return instance;
    }

    public PermissionManager permissions(ArrayList<PermissionEnum> permissions) {
        this.permissions = permissions;
        return this;
    }

    public PermissionManager askagain(boolean askagain) {
        this.askagain = askagain;
        return this;
    }

    public PermissionManager askagainCallback(AskagainCallback askagainCallback) {
        this.askagainCallback = askagainCallback;
        return this;
    }

    public PermissionManager callback(FullCallback fullCallback) {
        this.fullCallback = fullCallback;
        return this;
    }

    /**
     * When every listed permission is already granted nothing is requested, no result arrives, and
     * the FullCallback is not called.
     */
    public void ask() {
        ArrayList<String> toAsk = new ArrayList<>();
        for (PermissionEnum permission : permissions) {
            if (!PermissionUtils.isGranted(activity, permission)) {
                toAsk.add(permission.getPermission());
            }
        }
        if (!toAsk.isEmpty()) {
            ActivityCompat.requestPermissions(activity, toAsk.toArray(new String[0]),
                    PermissionConstant.KEY_PERMISSION);
        }
    }

    /**
     * Only answers carrying PermissionConstant.KEY_PERMISSION, the code ask() uses, are handled;
     * anything arriving before the first with() is ignored.
     */
    public static void handleResult(int requestCode, String[] permissions, int[] grantResults) {
        if (instance != null && requestCode == PermissionConstant.KEY_PERMISSION) {
            instance.handle(permissions, grantResults);
        }
    }

    private void handle(String[] names, int[] grantResults) {
        final ArrayList<PermissionEnum> granted = new ArrayList<>();
        final ArrayList<PermissionEnum> denied = new ArrayList<>();
        final ArrayList<PermissionEnum> deniedForever = new ArrayList<>();
        final ArrayList<PermissionEnum> asked = new ArrayList<>();
        // The loop stops at the shorter array. Names without a PermissionEnum are left out of all
        // four lists, including asked.
        for (int i = 0; i < names.length && i < grantResults.length; i++) {
            PermissionEnum permission = PermissionEnum.fromManifestPermission(names[i]);
            if (permission == null) {
                continue;
            }
            asked.add(permission);
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permission);
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(activity, names[i])) {
                denied.add(permission);
            } else {
                deniedForever.add(permission);
            }
        }
        // The ask-again prompt needs all three: askagain set, an AskagainCallback present, and at
        // least one plain denial. Permanent denials alone go straight to the FullCallback.
        if (askagain && askagainCallback != null && !denied.isEmpty()) {
            askagainCallback.showRequestPermission(new AskagainCallback.UserResponse() {
                @Override
                public void result(boolean askAgain) {
                    if (askAgain) {
                        // Asking again reruns ask() on this same instance, so the next answer
                        // passes through handle() again and this round's lists are dropped.
                        ask();
                    } else if (fullCallback != null) {
                        fullCallback.result(granted, denied, deniedForever, asked);
                    }
                }
            });
        } else if (fullCallback != null) {
            fullCallback.result(granted, denied, deniedForever, asked);
        }
    }
}
