/*
 * Application object that sets up shared services once per process and exposes them to the rest of
 * the app. onCreate registers the sharing SDK and its platform keys, initialises xUtils, stores
 * itself in static fields, and builds the database helper, a two-thread download manager and the
 * global image loader. It then records the screen size and the default font, and loads a native
 * library. Other code reaches these through static getters and the instance getters. Network
 * requests go through a lazily created Volley queue and are tagged so they can be cancelled in
 * groups.
 */
package com.peldaro.live;

import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.peldaro.app.utils.Configuration;
import com.peldaro.download.DatabaseHelper;
import com.peldaro.download.DownloadManager;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.umeng.socialize.Config;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;

import org.xutils.x;

public class CnrfmApplication extends Application{
    public static final String TAG = CnrfmApplication.class.getSimpleName();
    private RequestQueue mRequestQueue;
    private static CnrfmApplication mInstance;
    public static int mScreenWidth = 0;
    public static int mScreenHeight = 0;
    public DisplayMetrics mDisplayMetrics;
    public static Context mContext;
    public Vibrator mVibrator;
    public Handler handler;
    private DatabaseHelper mDatabaseHelper;
    private DownloadManager mDownloadManager;
    private ImageLoader mImageLoader;

    @Override
    public void onCreate() {
        super.onCreate();
        UMShareAPI.get( this );
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        PlatformConfig.setSinaWeibo("YOUR_SINA_APP_KEY", "YOUR_SINA_APP_SECRET");
        Config.REDIRECT_URL = "http://sns.whalecloud.com/sina2/callback";
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        x.Ext.init(this);
        // The static context and instance are set here, so getApp and getInstance return null if
        // called before onCreate reaches this point.
        mContext = this;
        mInstance = this;
        initDatabaseHelper();
        initDownloadManager();
        initImageLoader(getApplicationContext());
        // Runs after the managers are built and fills the static screen size used elsewhere.
        initMetrics();
        Font.setFont(Typeface.defaultFromStyle((Typeface.NORMAL)));
        // Loads the native library last. If the library is missing, an UnsatisfiedLinkError is
        // thrown out of onCreate.
        System.loadLibrary("mg20pbase");
    }

    /**
     * Must run before ImageLoader.getInstance() is used. It sets loader threads to priority 3
     * (NORM_PRIORITY 5 minus 2), keeps one in-memory size per image and names disk-cache files by
     * MD5. It also processes tasks LIFO, so the most recently requested image loads first.
     */
    public static void initImageLoader(Context context) {
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .writeDebugLogs()
                .build();
        ImageLoader.getInstance().init(config);
    }
    /**
     * Returns the application context of the stored context. If onCreate has not yet set mContext,
     * the final line throws NullPointerException.
     */
    public static Context getContext() {
        if (null != mContext) {
            mContext.getApplicationContext();
        }
        return mContext.getApplicationContext();
    }

    private void initDatabaseHelper() {
        mDatabaseHelper = new DatabaseHelper( this );
    }

    /**
     * Fails fast with IllegalStateException when called before onCreate has built the helper.
     */
    public DatabaseHelper getDatabaseHelper() {
        if (mDatabaseHelper == null) {
            throw new IllegalStateException();
        }
        return mDatabaseHelper;
    }

    /**
     * 初始化下载管理
     */
    private void initDownloadManager() {
        mDownloadManager = new DownloadManager.Builder()
                        .setContext(this)
                        .setMaxThread(2)
                        .build();
    }


    /**
     * Same contract as getDatabaseHelper: the manager exists only after initDownloadManager has
     * run in onCreate.
     */
    public DownloadManager getDownloadManager() {
        if(mDownloadManager == null) {
            throw new IllegalStateException();
        }
        return mDownloadManager;
    }





    /**
     * Writes the given location into the shared Configuration, or a fixed default city name when
     * the string is null or empty. It then posts message 101 to handler. Any exception, including
     * one from sending the message, is printed and swallowed, so callers never see a failure.
     */
    public void logMsg(String str) {
        try {
            if (null != str && !"".equals(str)) {
                Configuration.DefLocata = str;
            } else {
                Configuration.DefLocata = "北京";
            }
            handler.sendEmptyMessage(101);
        } catch (Exception e) {

            e.printStackTrace();
        }
    }





    /**
     * 获取当前屏幕参数
     */
    private void initMetrics() {
        mDisplayMetrics = new DisplayMetrics();
        ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getMetrics(mDisplayMetrics);
        // Normalises to portrait, so mScreenHeight is always the longer side. For example, a
        // landscape 1920x1080 display gives height 1920 and width 1080.
        if(mDisplayMetrics.heightPixels > mDisplayMetrics.widthPixels) {
            mScreenHeight = mDisplayMetrics.heightPixels;
            mScreenWidth = mDisplayMetrics.widthPixels;
        } else {
            mScreenHeight = mDisplayMetrics.widthPixels;
            mScreenWidth = mDisplayMetrics.heightPixels;
        }

    }

    public static Context getApp() {
        return mContext;
    }

    public static synchronized CnrfmApplication getInstance() {
        return mInstance;
    }

    /**
     * The queue is created on first use with the application context and reused afterwards.
     */
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // set the default tag if tag is empty
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(req);
    }

    /**
     * Always uses the class TAG, so cancelPendingRequests(TAG) also cancels these requests.
     */
    public <T> void addToRequestQueue(Request<T> req) {
        req.setTag(TAG);
        getRequestQueue().add(req);
    }

    /**
     * Does nothing if no request was ever queued, because the queue is only created on first use.
     */
    public void cancelPendingRequests(Object tag) {
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(tag);
        }
    }
}
