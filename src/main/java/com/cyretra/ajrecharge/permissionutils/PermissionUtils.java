/*
 * Checks one PermissionEnum against the context's current grants through ContextCompat, returning
 * true only for PERMISSION_GRANTED; PermissionManager.ask uses it to skip granted permissions.
 */
package com.cyretra.ajrecharge.permissionutils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

public class PermissionUtils {

    public static boolean isGranted(Context context, PermissionEnum permission) {
        return ContextCompat.checkSelfPermission(context, permission.getPermission())
                == PackageManager.PERMISSION_GRANTED;
    }
}
