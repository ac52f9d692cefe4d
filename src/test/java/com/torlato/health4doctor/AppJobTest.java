package com.torlato.health4doctor;

import com.torlato.HealthBase.net.NetTool4Volley;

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
        server = StandInServer.start(0);
        NetTool4Volley.HTTP_URL = server.url();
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
        app.launch();
        app.tap("tv_guide_start");
        app.type("etv_login_phone", "13800138000");
        app.type("etv_login_pwd", "123456");
        app.tap("tv_login_btn");
        app.tap("layout_count_down");
        app.back();
    }
}
