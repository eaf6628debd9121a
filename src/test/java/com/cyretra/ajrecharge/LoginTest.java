/*
 * Drives sign-in end to end against the portal `server`: OTP login, PIN login and registration,
 * checked through toasts, the next started screen and saved preferences. A device new to the
 * server must enter the one-time code the server records for the mobile, which the test reads back
 * with `server.otpSentTo`. After that, the same device signs in without a code. `otpDialog` waits
 * for both the code and its dialog, so a test must press login or register before calling it.
 */
package com.cyretra.ajrecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import com.cyretra.ajrecharge.activity.HomeActivity;
import com.cyretra.ajrecharge.activity.LoginActivity;
import com.cyretra.ajrecharge.activity.LoginWithOtpActivity;
import com.cyretra.ajrecharge.activity.RegisterActivity;
import com.cyretra.ajrecharge.service.MyFirebaseInstanceIDService;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LoginTest extends AppTestBase {

    private static void type(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    /** Waits for the OTP dialog that the portal's "SetOtp" opens. */
    private Dialog otpDialog(String mobile) {
        // Waits for three things together: an OTP recorded for this mobile, an open dialog, and
        // the OTP field inside it. Waiting on only one of them could type into a missing field or
        // type a code that does not exist yet.
        settle(() -> server.otpSentTo(mobile) != null && dialog() != null && dialog().findViewById(R.id.edtotp) != null);
        return dialog();
    }

    @Test
    public void otpLoginVerifiesTheDeviceThenLogsInAndSendsThePushToken() {
        Robolectric.setupService(MyFirebaseInstanceIDService.class).onTokenRefresh();
        LoginWithOtpActivity first = launch(LoginWithOtpActivity.class);
        type(first, R.id.edUsername, MOBILE);
        first.findViewById(R.id.btnLogin).performClick();
        // No button is pressed after the right code is typed, yet the verification toast follows,
        // so entering a full code is enough to submit it.
        type(otpDialog(MOBILE), server.otpSentTo(MOBILE));
        settleToast("Mobile number verified.");
        assertEquals(HomeActivity.class.getName(), nextScreen(first));

        // The second login from the same device waits for no dialog and the screen finishes by
        // itself, so an already verified device skips the code.
        LoginWithOtpActivity again = launch(LoginWithOtpActivity.class);
        type(again, R.id.edUsername, MOBILE);
        again.findViewById(R.id.btnLogin).performClick();
        settle(again::isFinishing);
        assertEquals(HomeActivity.class.getName(), nextScreen(again));
        // The PIN was never typed in this test, so `passwordpref` is filled by the login flow
        // itself, not by the form.
        assertEquals(PIN, prefs().getString("passwordpref", ""));
        assertEquals("Sharma Mobile Point", prefs().getString("usrnmpref", ""));
        assertEquals("Retailer", prefs().getString("usrtyppref", ""));
        settle(() -> MyFirebaseInstanceIDService.refreshedToken.equals(server.pushToken(MOBILE)));
    }

    @Test
    public void otpLoginRejectsShortAndWrongOtpsAndBadNumbers() {
        LoginWithOtpActivity screen = launch(LoginWithOtpActivity.class);
        screen.findViewById(R.id.btnLogin).performClick();
        assertEquals("Invalid Mobile Number.", toast());

        type(screen, R.id.edUsername, "12345");
        screen.findViewById(R.id.btnLogin).performClick();
        settleToast("Enter a valid 10 digit Mobile Number.");

        type(screen, R.id.edUsername, MOBILE);
        screen.findViewById(R.id.btnLogin).performClick();
        Dialog otp = otpDialog(MOBILE);
        type(otp, "12345");
        otp.findViewById(R.id.btnotpsend).performClick();
        assertEquals("Incorrect OTP.", toast());
        // Picks a six-digit code that is sure to be wrong: if the server sent 000000 it types
        // 111111, otherwise 000000.
        type(otp, server.otpSentTo(MOBILE).equals("000000") ? "111111" : "000000");
        settleToast("Invalid OTP.");
        assertFalse(screen.isFinishing());
    }

    @Test
    public void otpScreenLinksToRegistrationPasswordLoginAndHome() {
        LoginWithOtpActivity screen = launch(LoginWithOtpActivity.class);
        screen.findViewById(R.id.btnRegister).performClick();
        assertEquals(RegisterActivity.class.getName(), nextScreen(screen));
        screen.findViewById(R.id.loginusingpwd).performClick();
        assertEquals(LoginActivity.class.getName(), nextScreen(screen));
        screen.findViewById(R.id.backarrow).performClick();
        assertEquals(HomeActivity.class.getName(), nextScreen(screen));
    }

    private static void type(Dialog dialog, String otp) {
        ((EditText) dialog.findViewById(R.id.edtotp)).setText(otp);
    }

    @Test
    public void passwordLoginChecksThePinThenTheOtpOfANewDevice() {
        LoginActivity screen = launch(LoginActivity.class);
        // The checks come in order: no mobile, then no PIN, each answered at once. A wrong PIN
        // such as 9999 passes both checks and is refused only by the waited-for "Invalid Mobile
        // Number or PIN." toast.
        screen.findViewById(R.id.btnLogin).performClick();
        assertEquals("Invalid Mobile Number.", toast());
        type(screen, R.id.edUsername, MOBILE);
        screen.findViewById(R.id.btnLogin).performClick();
        assertEquals("Invalid Password.", toast());
        type(screen, R.id.edPassword, "9999");
        screen.findViewById(R.id.btnLogin).performClick();
        settleToast("Invalid Mobile Number or PIN.");

        type(screen, R.id.edPassword, PIN);
        screen.findViewById(R.id.btnLogin).performClick();
        type(otpDialog(MOBILE), server.otpSentTo(MOBILE));
        settle(screen::isFinishing);
        assertEquals(HomeActivity.class.getName(), nextScreen(screen));
        assertEquals(MOBILE, prefs().getString("usernamepref", ""));
        assertEquals(PIN, prefs().getString("passwordpref", ""));
        assertEquals("Sharma Mobile Point", prefs().getString("usrnmpref", ""));
    }

    @Test
    public void registrationMakesAUserWhoCanLogIn() {
        RegisterActivity form = launch(RegisterActivity.class);
        form.findViewById(R.id.btnRegister).performClick();
        assertEquals("Invalid Mobile Number.", toast());
        type(form, R.id.edtUserName, "Gupta Telecom");
        type(form, R.id.edtMobile, "9123456780");
        form.findViewById(R.id.btnRegister).performClick();
        assertEquals("Invalid Password.", toast());
        // No OTP exists yet for the new number, so a missing password stops registration before
        // any code is sent.
        assertNull(server.otpSentTo("9123456780"));
        type(form, R.id.edtPassword, "4321");
        type(form, R.id.edtCity, "Pune");
        form.findViewById(R.id.btnRegister).performClick();
        type(otpDialog("9123456780"), server.otpSentTo("9123456780"));
        settleToast("Mobile number verified.");
        assertEquals(HomeActivity.class.getName(), nextScreen(form));

        // The new account then logs in with its PIN alone, with no OTP dialog, because
        // registration already verified the device; the saved name is the one typed at
        // registration.
        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.edUsername, "9123456780");
        type(login, R.id.edPassword, "4321");
        login.findViewById(R.id.btnLogin).performClick();
        settleToast("Login successful.");
        assertEquals("Gupta Telecom", prefs().getString("usrnmpref", ""));
        assertEquals("Retailer", prefs().getString("usrtyppref", ""));
    }
}
