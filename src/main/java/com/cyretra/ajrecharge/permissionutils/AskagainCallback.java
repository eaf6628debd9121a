/*
 * Hands the implementer a UserResponse through which it reports one boolean answer.
 */
package com.cyretra.ajrecharge.permissionutils;

public interface AskagainCallback {
    void showRequestPermission(UserResponse response);

    interface UserResponse {
        void result(boolean isTrue);
    }
}
