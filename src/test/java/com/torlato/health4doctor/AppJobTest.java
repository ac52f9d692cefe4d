package com.torlato.health4doctor;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.torlato.HealthBase.net.NetTool4Volley;
import com.torlato.health4doctor.utils.OssFileUploadsUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import start.AppDriver;
import standin.StandInServer;

/**
 * A job test: the app as the start runs it, against a fresh stand-in server, driven by the same
 * steps as the README's start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public abstract class AppJobTest {
    protected StandInServer server;
    protected AppDriver app;

    @Before
    public void startServer() throws Exception {
        // Each test gets a fresh server. Both static base urls point at it before the driver
        // starts the app.
        server = StandInServer.start(0);
        NetTool4Volley.HTTP_URL = server.url();
        OssFileUploadsUtils.OSS_URL = server.url() + "/oss";
        app = new AppDriver(null, server);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The screen as the start prints it. */
    protected String screen() {
        return app.describe("");
    }

    /** First launch through the guide and login as the seeded doctor, past the ad and home's guide image. */
    protected void logIn() {
        logIn("13800138000");
    }

    /** The same as another seeded doctor (password 123456). */
    protected void logIn(String mobile) {
        logInPastTheAd(mobile);
        // Back closes what home opens over itself, leaving home on top.
        app.back();
    }

    /** First launch and login as a seeded doctor, past the ad, leaving what home opens over it. */
    protected void logInPastTheAd(String mobile) {
        app.launch();
        app.tap("tv_guide_start");
        app.type("etv_login_phone", mobile);
        app.type("etv_login_pwd", "123456");
        app.tap("tv_login_btn");
        // Tapping the countdown skips the ad instead of waiting it out.
        app.tap("layout_count_down");
    }

    /** Lets the loader work (5 s at most) until the view shows a loaded picture, not the placeholder. */
    protected static void awaitLoadedPicture(ImageView view, int placeholder) throws InterruptedException {
        // The wait is capped at 250 × 20 ms = 5 s, and the method returns quietly on timeout, so
        // callers must assert the picture themselves. A picture counts as loaded only if it is a
        // bitmap not made from the placeholder resource.
        for (int i = 0; i < 250 && !(view.getDrawable() instanceof BitmapDrawable
                && shadowOf(view.getDrawable()).getCreatedFromResId() != placeholder); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
