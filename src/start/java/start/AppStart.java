package start;

import com.torlato.HealthBase.finals.UrlsBase;
import com.torlato.HealthBase.net.NetTool4Volley;
import com.torlato.health4doctor.utils.OssFileUploadsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StandInServer;

/**
 * The start: the stand-in server on a free local port, NetTool4Volley.HTTP_URL,
 * OssFileUploadsUtils.OSS_URL and UrlsBase.IMG_URL (the picture host) pointed at it, and
 * the launcher activity under Robolectric, driven by steps given in -Dsteps="a; b" or, one a line,
 * in -Dsteps.file=FILE. After each step the screen is printed and saved under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppStart {

    @Test
    public void start() throws Exception {
        // Robolectric prints every broadcast it delivers; the screens are easier to read without.
        System.setErr(new PrintStream(System.err, true) {
            @Override
            public PrintStream format(String format, Object... args) {
                // Only lines starting with "Intent = " are dropped; returning this keeps format
                // chains working while printing nothing.
                return format.startsWith("Intent = ") ? this : super.format(format, args);
            }
        });
        // Port 0 lets the system pick a free port; url() carries the port actually bound.
        StandInServer server = StandInServer.start(0);
        NetTool4Volley.HTTP_URL = server.url();
        OssFileUploadsUtils.OSS_URL = server.url() + "/oss";
        UrlsBase.IMG_URL = server.url();
        AppDriver driver = new AppDriver(new File("target/screens"), server);
        try {
            driver.launch();
            show(driver, "launch");
            for (String step : steps()) {
                try {
                    driver.step(step);
                } catch (AppDriver.StepException e) {
                    System.out.println("步骤无法执行：" + step + " —— " + e.getMessage());
                    // Rethrown so the test fails at the first step that cannot run; later steps
                    // are never tried.
                    throw e;
                }
                show(driver, step);
            }
        } finally {
            server.stop();
        }
    }

    private static void show(AppDriver driver, String step) {
        File png = driver.snapshot(step);
        System.out.print(driver.describe(step + (png == null ? "" : "   （" + png.getPath() + "）")));
    }

    private static List<String> steps() throws Exception {
        List<String> steps = new ArrayList<String>();
        String file = System.getProperty("steps.file");
        // steps.file wins over steps, and a file line is never split at semicolons.
        List<String> lines = file != null
                ? Files.readAllLines(new File(file).toPath(), StandardCharsets.UTF_8)
                : Arrays.asList(System.getProperty("steps", "").split(";"));
        for (String line : lines) {
            // Blank and # lines are skipped, so an unset -Dsteps shows only the launch screen.
            if (!line.trim().isEmpty() && !line.trim().startsWith("#")) {
                steps.add(line.trim());
            }
        }
        return steps;
    }
}
