package com.torlato.HealthBase.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.torlato.HealthBase.finals.UrlsBase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class FileUploadTest {
    /**
     * Set by the test itself and stopped after each test.
     */
    private StandInServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    /** Uploads the file to the picture host and gives what the listener received. */
    private String upload(FileUpload upload) throws Exception {
        final String[] received = new String[1];
        upload.setOnFileUploadSuccess(new FileUpload.OnFileUploadSuccess() {
            @Override
            public void fileUploadSuccess(String imgPath, String msg) {
                received[0] = "success " + imgPath + " " + msg;
            }

            @Override
            public void fileUploadFail(String msg) {
                received[0] = "fail " + msg;
            }
        });
        upload.execute();
        // The dialog is checked right after execute, so it must be shown synchronously, before any
        // result can come back.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Up to 1000 rounds of 20 ms, about 20 seconds, ending early once the listener has
        // written.
        for (int i = 0; i < 1000 && received[0] == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse("上传结束关闭加载框", ShadowDialog.getLatestDialog().isShowing());
        return received[0];
    }

    @Test
    public void theUploadsResultReachesItsListener() throws Exception {
        server = StandInServer.start(0);
        UrlsBase.IMG_URL = server.url();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File photo = File.createTempFile("photo", ".jpg");
        Files.write(photo.toPath(), new byte[] {1, 2, 3});

        String received = upload(new FileUpload(activity, "/uploadPhoto", "1", photo.getPath()));
        // On success the listener gets the local path back, and a message that begins as a JSON
        // object.
        assertTrue(received, received.startsWith("success " + photo.getPath() + " {"));
        assertTrue(received, received.contains(server.url() + "/oss/photo/1/" + photo.getName()));
        // A path with ".missing" appended names no file, and that failure is reported with its own
        // message.
        assertEquals("fail 图片上传失败", upload(new FileUpload(activity, "/uploadPhoto", "1", photo.getPath() + ".missing")));
        // The extra fifth argument "file" leads to a different failure message from the
        // missing-file case.
        assertEquals("fail 文件上传失败", upload(new FileUpload(activity, "/uploadPhoto", "1", photo.getPath(), "file")));
    }
}
