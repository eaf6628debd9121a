// The start: starts the stand-in web services (PortalServer), gives Robolectric's phone its part
// (Host) and launches the manifest's launcher activity, HomeActivity, as a user would. With
// -Dlogin=<mobile>:<PIN> it first logs in through LoginActivity, typing the OTP that the server
// texts. It prints the texts on the screen and saves a picture of it as target/home.png.
package com.cyretra.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cyretra.ajrecharge.R;
import com.cyretra.ajrecharge.activity.HomeActivity;
import com.cyretra.ajrecharge.activity.LoginActivity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchHome {

    @Test
    public void launch() throws Exception {
        PortalServer server = PortalServer.start();
        Host.prepare();
        String login = System.getProperty("login", "");
        if (!login.isEmpty()) {
            logIn(server, login.split(":")[0], login.split(":")[1]);
        }
        final Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        final TextView balance = (TextView) home.findViewById(R.id.content_frame).findViewById(R.id.tv_balance);
        Host.settle(() -> balance.getText().toString().matches("₹ [0-9.]+"));
        View screen = home.getWindow().getDecorView();
        System.out.println("---- HomeActivity ----\n" + Host.texts(screen) + "----");
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        server.stop();
    }

    private static void logIn(PortalServer server, String mobile, String pin) {
        final Activity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.edUsername)).setText(mobile);
        ((EditText) activity.findViewById(R.id.edPassword)).setText(pin);
        activity.findViewById(R.id.btnLogin).performClick();
        Host.settle(() -> activity.isFinishing() || server.otpSentTo(mobile) != null && otpDialog() != null);
        if (!activity.isFinishing()) {
            ((EditText) otpDialog().findViewById(R.id.edtotp)).setText(server.otpSentTo(mobile));
            Host.settle(activity::isFinishing);
        }
        Intent next = shadowOf(activity).getNextStartedActivity();
        System.out.println("logged in as " + mobile + ", next screen: " + next.getComponent().getShortClassName());
    }

    private static Dialog otpDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.edtotp) != null ? dialog : null;
    }
}
