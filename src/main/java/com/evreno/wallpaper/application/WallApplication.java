/*
 * Application subclass that, when the process starts, turns on StrictMode checks, publishes the
 * context, default preferences and the DataBase singleton through static fields, and configures
 * the shared ImageLoader. The constructor records the instance for Instance(), and onCreate fills
 * the statics in an order the later steps rely on: mContext is set before initImageLoader reads
 * it. Other classes such as DBaseManager read mDb directly, so they work only after onCreate has
 * run.
 */
package com.evreno.wallpaper.application;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.StrictMode;
import android.preference.PreferenceManager;

import com.evreno.wallpaper.data.core.DataBase;
import com.evreno.wallpaper.file.image.ImageConfig;
import com.nostra13.universalimageloader.cache.disc.impl.TotalSizeLimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;

public class WallApplication extends Application {

    /**
     * Application unique instance
     */
    private static WallApplication ourApplication;

    public static final String TAG = "CoreApplication";

    // ====================================================================================================================
    // SYSTEM INFO
    // ====================================================================================================================
    public static Context mContext;

    public static SharedPreferences mPref;

    public static boolean networkState;

    public static int networkType = 0;

    public static int packageCode;

    public static String packageName;

    public static int shelfActivityStatus;

    public static int isLogin;

    // ====================================================================================================================
    // INTEFACE
    // ====================================================================================================================
    public static DataBase mDb;

    @Override
    public void onCreate() {
        //Strict Mode
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            // Reports every detectable violation on the calling thread with a dialog rather than
            // by ending the process.
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                    .detectAll()
                    .penaltyDialog()
                    .build());
            // VM-wide policy: penaltyDeath kills the process on an unclosed cursor or Closeable, so
            // Closeables and cursors must be closed.
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                    .detectLeakedSqlLiteObjects()
                    .detectLeakedClosableObjects()
                    .penaltyDeath()
                    .build());
        }
        super.onCreate();
        packageName = this.getPackageName();
        mContext = getApplicationContext();
        mPref = PreferenceManager.getDefaultSharedPreferences(this);

        // Only builds the open helper; the database file is opened later, when a getDb call
        // reaches the helper.
        mDb = DataBase.getInstance(this);

        initImageLoader();
    }

    public static WallApplication Instance() {
        return ourApplication;
    }

    public WallApplication() {
        ourApplication = this;
    }

    // this service is used to load images
    public void initImageLoader() {

        File cacheDir = ImageConfig.getImageDirectory(ImageConfig.EnumImageType.Detail);

        // ImageLoader configuration
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(mContext).threadPriority(Thread.NORM_PRIORITY - 1) // 设置线程的优先级
                .threadPoolSize(5) // 线程池内加载的数量
                .memoryCache(new LruMemoryCache(20 * 1024 * 1024))
                .memoryCache(new UsingFreqLimitedMemoryCache(20 * 1024 * 1024))
                .discCacheFileNameGenerator(new HashCodeFileNameGenerator())
                .discCacheExtraOptions(480, 800, Bitmap.CompressFormat.JPEG, 75)
                .tasksProcessingOrder(QueueProcessingType.FIFO)//设置图片下载和显示的工作队列排序
                .discCache(new TotalSizeLimitedDiscCache(cacheDir, 100 * 1024 * 1024))//缓存路径
                .build();
        ImageLoader.getInstance().init(config);
    }
}
