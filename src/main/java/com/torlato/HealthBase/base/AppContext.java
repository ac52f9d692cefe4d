/*
 * Sets up app-wide state when the process starts. It logs the package name, works out a cache
 * directory path, reads the screen size and configures the global Universal Image Loader
 * singleton. Order matters in doOncreate: getScreenInfo must run before initImageLoader, because
 * the loader's memory cache limits come from screenWidth and screenHeight, which are still 0
 * before that. The resolved path is kept in cachePath for getCachePath and may be an empty string
 * if no directory could be found.
 */
package com.torlato.HealthBase.base;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.torlato.HealthBase.utils.LogTool;
import com.torlato.HealthBase.utils.StorageUtils;

import java.io.File;

public class AppContext extends Application {
    private LogTool log = new LogTool(AppContext.class);
    private String cachePath;

    /**
     * Folder name used only by the /mnt/sdcard2 fallback in getAppCachePath.
     */
    protected static final String SYSTEMCACHE = "HealthPlus";// 程序缓存文件夹路径

    /**
     * Pixel size of the default display, filled once by getScreenInfo during onCreate; it reflects
     * the orientation at startup.
     */
    private int screenHeight;
    private int screenWidth;

    @Override
    public void onCreate() {
        try {
            // The package lookup only feeds the log line; if it fails the stack trace is printed
            // and startup goes on.
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            String packageName = info.packageName;
            log.verbose("Application onCreate =>>> " + packageName + " >>>");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        super.onCreate();
        // Runs after super.onCreate, so the Application is fully created before the cache path,
        // screen size and image loader are set up.
        doOncreate();
    }

    private void doOncreate() {
        cachePath = getAppCachePath();
        log.verbose("cachePath = " + cachePath);
        getScreenInfo();
        initImageLoader();
    }

    private void initImageLoader() {
        // Default options for every load: cache in memory and on disk, decode as RGB_565 (2 bytes
        // per pixel instead of 4), and fade in over 100 ms.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory()
                .cacheOnDisc()
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .displayer(new FadeInBitmapDisplayer(100)).build();
        // Loader setup: 3 worker threads at priority NORM_PRIORITY - 2 (5 - 2 = 3), a 2 MiB memory
        // cache (2 * 1024 * 1024 = 2097152 bytes), and LIFO queuing so the newest requests load
        // first. Disk cache file names are MD5 hashes of the URI, and the disk cache has no size
        // limit. Downloads use a 5000 ms connect timeout and a 30000 ms read timeout.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                this)
                .memoryCacheExtraOptions(screenWidth, screenHeight)
                // max width, max height，即保存的每个缓存文件的最大长宽
                .threadPoolSize(3)
                // 线程池内加载的数量
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                // 当同一个Uri获取不同大小的图片，缓存到内存时，只缓存一个。默认会缓存多个不同的大小的相同图片
                .memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))
                // 你可以通过自己的内存缓存实现
                .memoryCacheSize(2 * 1024 * 1024)
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                // 将保存的时候的URI名称用MD5加密“Url to file name”
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                // 设置图片下载和显示的工作队列排序
                .discCache(
                        new UnlimitedDiscCache(StorageUtils
                                .getIndividualCacheDirectory(this)))
                // 自定义缓存路径
                .defaultDisplayImageOptions(options)
                .imageDownloader(new BaseImageDownloader(this, 5 * 1000, 30 * 1000)) // connectTimeout(5s), readTimeout(30s)
                .build();
        // Other code that calls ImageLoader.getInstance() depends on this init having run first.
        ImageLoader.getInstance().init(config);
    }

    /**
     * 获取屏幕信息
     */
    private void getScreenInfo() {
        WindowManager wm = (WindowManager) this
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);

        screenHeight = outMetrics.heightPixels;
        screenWidth = outMetrics.widthPixels;
        // Density values are only logged and are not stored.
        float density = outMetrics.density;
        int densityDpi = outMetrics.densityDpi;

        log.verbose("ScreenWidth : " + screenWidth + " ScreenHeith : "
                + screenHeight);
        log.verbose("Density : " + density + " DensityDpi : " + densityDpi);

    }

    /**
     * 获取程序缓存文件夹路径
     *
     * @return
     */
    public String getCachePath() {
        // Returns the value computed once in onCreate; it is null before that, and "" if
        // resolution failed.
        return cachePath;
    }

    /**
     * 获取 程序缓存文件夹路径
     *
     * @return
     */
    private String getAppCachePath() {

        // Stays "" when StorageUtils throws and /mnt/sdcard2 does not exist.
        String path = "";
        try {
            File cacheDir = StorageUtils.getCacheDirectory(this);
            path = cacheDir.getAbsolutePath();
        } catch (Exception e1) {
            e1.printStackTrace();
            // Fallback used only if StorageUtils.getCacheDirectory throws.
            File sdcard2 = new File("/mnt/sdcard2");
            if (sdcard2.exists()) {

                // This path ends in "/", while getAbsolutePath on the normal branch gives no
                // trailing slash, so callers should not assume either form.
                path = "/mnt/sdcard2/" + SYSTEMCACHE + "/";
                File file = new File(path);
                if (!file.exists()) {
                    file.mkdirs();
                }
            }
        }
        return path;
    }

}
