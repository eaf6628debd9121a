/*
 * Holds KEY_PERMISSION, a shared compile-time int constant whose value is 100.
 */
package com.cyretra.ajrecharge.permissionutils;

public class PermissionConstant {
    // Permission Constants
    public static final int KEY_PERMISSION = 100;

}
