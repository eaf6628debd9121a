/*
 * Reports one boolean telling whether all requested permissions were granted.
 */
package com.cyretra.ajrecharge.permissionutils;

public interface SimpleCallback {
    void result(boolean allPermissionsGranted);
}
