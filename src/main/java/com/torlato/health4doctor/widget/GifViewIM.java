/*
 * Plays an animated GIF fetched from a URL. setUrl downloads the bytes on a new thread and posts
 * back to the main looper, where they are decoded into a Movie only if that URL is still the
 * latest one set. onDraw picks the frame from elapsed uptime, scales it to fit, centres it, and
 * invalidates itself to keep animating.
 */
package com.torlato.health4doctor.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 广告页的 GIF 动图：从网址下载 GIF，按帧循环播放，缩放到控件大小居中显示
 */
public class GifViewIM extends View {

    private Movie movie;
    private long movieStart;
    private String url;
    /**
     * Bound to the main looper, so decoded results are applied on the UI thread whichever thread
     * finished the download.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public GifViewIM(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Movie 只能用软件层绘制
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * 设置 GIF 地址，后台下载完成后开始播放
     */
    public void setUrl(final String url) {
        // Recorded before the download starts, so a later call supersedes this one.
        this.url = url;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final byte[] data = download(url);
                // A failed download leaves the current animation untouched.
                if (data == null) {
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // 下载期间换了地址，则丢弃旧图
                        if (url.equals(GifViewIM.this.url)) {
                            // If the bytes are not a decodable GIF the result is null, and onDraw
                            // then draws nothing.
                            movie = Movie.decodeByteArray(data, 0, data.length);
                            // Zero means not started; the next onDraw stores the real start time,
                            // so playback begins at the first frame.
                            movieStart = 0;
                            invalidate();
                        }
                    }
                });
            }
        }).start();
    }

    private static byte[] download(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // With both timeouts at 10 seconds, a stalled server ends in the null return instead
            // of a hanging thread.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            in.close();
            return out.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A movie with zero width or height would make the scale below a division by zero.
        if (movie == null || movie.width() <= 0 || movie.height() <= 0) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        // Zero works as the unset marker because uptimeMillis at draw time is above 0.
        if (movieStart == 0) {
            movieStart = now;
        }
        int duration = movie.duration();
        // Elapsed time modulo the duration loops the animation; for example, a 1000 ms GIF at 2350
        // ms elapsed shows time 350. A duration of 0 pins it to time 0.
        movie.setTime(duration > 0 ? (int) ((now - movieStart) % duration) : 0);

        // Fits the movie inside the view; for example, a 200x100 GIF in a 300x300 view gets scale
        // min(1.5, 3) = 1.5 and is drawn at 300x150.
        float scale = Math.min((float) getWidth() / movie.width(), (float) getHeight() / movie.height());
        canvas.save();
        // Centres the scaled image; in the example above the offsets are 0 horizontally and (300 -
        // 150) / 2 = 75 vertically.
        canvas.translate((getWidth() - movie.width() * scale) / 2f, (getHeight() - movie.height() * scale) / 2f);
        canvas.scale(scale, scale);
        movie.draw(canvas, 0, 0);
        canvas.restore();
        // 继续下一帧
        if (duration > 0) {
            // When the duration is 0 the view draws once and stops requesting frames.
            invalidate();
        }
    }
}
