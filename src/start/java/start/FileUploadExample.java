package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.torlato.HealthBase.finals.UrlsBase;
import com.torlato.HealthBase.net.FileUpload;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import standin.StandInServer;

/**
 * HealthBase's FileUpload as a caller uses it: the picture named by -Dfile=FILE is posted to
 * /uploadPhoto of the picture host (the setting UrlsBase.IMG_URL, pointed at the stand-in server),
 * and what its OnFileUploadSuccess receives is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class FileUploadExample {

    @Test
    public void upload() throws Exception {
        StandInServer server = StandInServer.start(0);
        UrlsBase.IMG_URL = server.url();
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            String file = new File(System.getProperty("file", "photo.jpg")).getAbsolutePath();
            // A one-element array lets the anonymous listener hand its text back to this method,
            // which a plain local variable could not do.
            final String[] received = new String[1];
            FileUpload upload = new FileUpload(activity, UrlsBase.uploadPhoto, "1", file);
            upload.setOnFileUploadSuccess(new FileUpload.OnFileUploadSuccess() {
                @Override
                public void fileUploadSuccess(String imgPath, String msg) {
                    received[0] = "fileUploadSuccess(imgPath=" + imgPath + ", msg=" + msg + ")";
                }

                @Override
                public void fileUploadFail(String msg) {
                    received[0] = "fileUploadFail(msg=" + msg + ")";
                }
            });
            // Runs before the loop starts, so the polling below waits on this upload only.
            upload.execute();
            long deadline = System.currentTimeMillis() + 20000;
            while (received[0] == null && System.currentTimeMillis() < deadline) {
                // The short sleep gives the upload's background work time, and idling the paused
                // main looper then runs whatever that work posted back to it.
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            System.out.println(received[0] == null ? "（监听器没有收到结果）" : received[0]);
        } finally {
            server.stop();
        }
    }
}
