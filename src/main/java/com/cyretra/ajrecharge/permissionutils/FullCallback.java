/*
 * Delivers the outcome in one call as four separate PermissionEnum lists: granted, denied, denied
 * forever and asked.
 */
package com.cyretra.ajrecharge.permissionutils;

import java.util.ArrayList;

public interface FullCallback {
    void result(ArrayList<PermissionEnum> permissionsGranted,
                ArrayList<PermissionEnum> permissionsDenied,
                ArrayList<PermissionEnum> permissionsDeniedForever,
                ArrayList<PermissionEnum> permissionsAsked);
}
