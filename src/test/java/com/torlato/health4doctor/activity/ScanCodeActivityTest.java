/*
 * Checks the doctor's QR code card screen and sharing it, then that the app icon bitmap is still
 * usable after the sharing screen closes. The shared result is read from the Robolectric log under
 * the tag "ht".
 */
package com.torlato.health4doctor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;

import com.torlato.health4doctor.AppJobTest;
import com.torlato.health4doctor.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

public class ScanCodeActivityTest extends AppJobTest {

    @Test
    public void myQrCodeShowsTheCodeAndProfileAndSharesTheLinkOfTheUserId() {
        logIn();
        app.tap("ll_health_code");
        assertEquals(ScanCodeActivity.class, app.top().getClass());
        // The screen gets its image URL as the CodeImgUrl intent extra, built from the fake
        // server's base URL.
        assertEquals(server.url() + "/img/qrcode1.png", app.top().getIntent().getStringExtra("CodeImgUrl"));
        String screen = screen();
        assertTrue(screen, screen.contains("李明") && screen.contains("心血管内科") && screen.contains("主任医师"));

        app.tap("ll_title_right");
        app.tap("tv_share_wechatMoment");
        assertTrue(screen().contains("分享成功"));
        // The share must carry the card title and a link with the user id 1 and from=wp.
        String shared = ShadowLog.getLogsForTag("ht").toString();
        assertTrue(shared, shared.contains("李明医生的二维码名片")
                && shared.contains("/html/barcodeNew/barcodeNew.html?id=1&from=wp"));
    }

    @Test
    public void theAppIconStaysUsableAfterASharingScreenCloses() {
        logIn();
        app.tap("ll_health_code");
        app.tap("ll_title_right");
        app.tap("tv_share_wechatMoment");
        app.back();
        assertEquals(HomeActivity.class, app.top().getClass());
        // The icon is loaded again after going back, and its bitmap must not be recycled.
        BitmapDrawable icon = (BitmapDrawable) RuntimeEnvironment.getApplication().getResources().getDrawable(R.drawable.ic_launcher);
        assertFalse(icon.getBitmap().isRecycled());
    }
}
