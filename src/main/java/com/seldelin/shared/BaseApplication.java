/*
 * Sets up process-wide state when the application starts and exposes static helpers that rely on
 * it. onCreate publishes the instance and wraps the previous default uncaught-exception handler in
 * a CrashHandler. It also creates the main-thread handler, sizes Fresco's disk cache from the heap
 * memory class, schedules a cleanup task and binds a shared service. The static drawable, colour
 * and logging helpers all read instance, so they can only run after onCreate has assigned it.
 * Colour and drawable ids sit in static fields shared by every caller.
 */
package com.seldelin.shared;

import android.animation.ArgbEvaluator;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import core.CrashHandler;

import codec.StringCodec;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import util.DeviceUtils;

import core.AppLogger;
import core.BackgroundRunner;
import core.ColorAttrs;
import core.ServiceListener;

import prefs.AppPrefs;

import app.host.ApplicationHost;

import app.util.AppUtils;

import app.mail.BackgroundTask;

import app.util.MailHelper;

import java.util.concurrent.ThreadPoolExecutor;

public class BaseApplication extends Application
        implements ApplicationHost {
    public static int primaryDrawableId;
    public static int secondaryDrawableId;
    public static int secondaryColor;
    public static int lightSecondaryColor;
    public static BaseApplication instance;
    public final boolean fileLoggingEnabled = true;
    public final boolean analyticsEnabled = true;
    public boolean active;
    public int memoryClassMb;
    public Boolean homeAppCache;

    /**
     * Returns a fresh, mutated copy of the drawable whose id is in primaryDrawableId, so tinting
     * the result does not change other users of the same resource.
     */
    public static Drawable getPrimaryDrawable() {
        return instance.getResources().getDrawable(primaryDrawableId, null)
                .getConstantState().newDrawable().mutate();
    }

    /**
     * On the main thread the runnable runs synchronously and any Throwable it throws is logged,
     * not rethrown. On other threads the runnable is wrapped and posted to mainHandler, so the
     * caller returns before it runs.
     */
    public static void runOnUiThread(Runnable runnable) {
        // touching the executor initializes the BackgroundRunner class
        ThreadPoolExecutor executor = BackgroundRunner.executor;
        if (DeviceUtils.isMainThread()) {
            try {
                runnable.run();
            } catch (Throwable t) {
                AppLogger.getInstance().logError("runAndSendExceptionIfNeeded", t);
            }
        } else {
            try {
                // mainHandler is only assigned in onCreate; any exception raised while posting is
                // logged and the runnable does not run.
                BackgroundRunner.mainHandler.post(new tasks.TargetTask(runnable, 11));
            } catch (Exception e) {
                AppLogger.getInstance().logError("runInUIThread", e);
            }
        }
    }

    public static void logThrowable(String method, Throwable t) {
        AppLogger.getInstance().logError(method, t);
    }

    public static void logException(String method, Exception e) {
        AppLogger.getInstance().logErrorDetails(e, method, e.getMessage(), false);
    }

    /**
     * Reads colorSecondaryCompat from the theme given by MailHelper.getThemeId(); if the attribute
     * is absent, getColor returns the default 0.
     */
    public static void initColors() {
        TypedArray ta = instance.getTheme().obtainStyledAttributes(MailHelper.getThemeId(),
                new int[]{ColorAttrs.colorSecondaryCompat});
        try {
            secondaryColor = ta.getColor(0, 0);
        } finally {
            // Recycling in finally returns the TypedArray even when getColor throws.
            ta.recycle();
        }
        // ArgbEvaluator at fraction 0.8 gives a colour 80% of the way from secondaryColor to
        // white, used as the light variant.
        lightSecondaryColor = (int) new ArgbEvaluator().evaluate(0.8f, secondaryColor, Color.WHITE);
    }

    /**
     * Stores the value only once: if a string is already saved, or s is null, nothing is written,
     * so later calls cannot replace the first value.
     */
    public static void saveAppString(String s) {
        if (AppPrefs.getAppString() == null && s != null) {
            try {
                String encoded = ((StringCodec) StringCodec.instance.get()).encode(s);
                SharedPreferences.Editor editor = AppPrefs.getPreferences().edit();
                editor.putString("PREF_P_025", encoded);
                // commit writes synchronously; any exception from encoding or writing is logged
                // and leaves nothing stored.
                editor.commit();
            } catch (Exception e) {
                logException("setAppString", e);
            }
        }
    }

    /**
     * Same copy-and-mutate approach as getPrimaryDrawable, using secondaryDrawableId.
     */
    public final Drawable getSecondaryDrawable() {
        return instance.getResources().getDrawable(secondaryDrawableId, null)
                .getConstantState().newDrawable().mutate();
    }

    public final boolean isHomeApp() {
        // The comparison is computed on first call and cached in homeAppCache; it checks whether
        // this process's package equals the package name derived from HOME.
        if (homeAppCache == null) {
            homeAppCache = SeldelinBaseApps.HOME.getPackageName().equals(instance.getPackageName());
        }
        return homeAppCache;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before any other step because the static helpers and the enum's label lookups
        // read instance.
        instance = this;

        // install the crash handler and report a previous crash if there was one
        AppLogger logger = AppLogger.INSTANCE;
        synchronized (AppLogger.class) {
            Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            // The new CrashHandler receives the previous default handler, so the earlier handler
            // stays reachable in the chain.
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(defaultHandler));
            // A stored crash state of 1 schedules a background report of that earlier crash.
            if (AppPrefs.getPreviousCrashState() == 1) {
                BackgroundRunner.execute("Report previous crash", new startup.StartupTask(1), false);
            }
        }

        // touching the executor initializes the BackgroundRunner class
        ThreadPoolExecutor executor = BackgroundRunner.executor;
        // runOnUiThread posts to this handler, so calls from background threads can only be
        // delivered after this line.
        BackgroundRunner.mainHandler = new Handler(Looper.getMainLooper());

        try {
            // get the memory allocated (in Mb) to this application

            int flags = getPackageManager().getPackageInfo(getPackageName(), 0).applicationInfo.flags;
            // Apps that request a large heap get the large memory class; others get the standard
            // one. Both values are in megabytes.
            if ((flags & ApplicationInfo.FLAG_LARGE_HEAP) == ApplicationInfo.FLAG_LARGE_HEAP) {
                ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                memoryClassMb = am.getLargeMemoryClass();
            } else {
                memoryClassMb = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
            }
        } catch (PackageManager.NameNotFoundException e) {
            // If the package info cannot be found, the cache is sized as though the memory class
            // were 16 MB.
            memoryClassMb = 16;
        }

        final long appMemoryClassBytes = memoryClassMb;

        // build the disk cache config
        // The name says bytes but the value is megabytes, so each size is scaled by 1048576. For a
        // 256 MB memory class, maxSize is 1280 MiB, lowSpaceMaxSize 256 MiB and
        // veryLowSpaceMaxSize 128 MiB.
        // Integer division happens before scaling, so an odd class rounds down: 17 MB gives 8 MiB
        // rather than 8.5.
        DiskCacheConfig diskCacheConfig = DiskCacheConfig.newBuilder(this)
                .setBaseDirectoryPath(getCacheDir())
                .setBaseDirectoryName("image_cache")
                .setMaxCacheSize(5L * appMemoryClassBytes * 1048576L)
                .setMaxCacheSizeOnLowDiskSpace(appMemoryClassBytes * 1048576L)
                .setMaxCacheSizeOnVeryLowDiskSpace(appMemoryClassBytes / 2L * 1048576L)
                .setVersion(3)
                .build();

        // create the ImagePipeline config with the custom disk cache config
        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(this)
                .setMainDiskCacheConfig(diskCacheConfig)
                .setDownsampleEnabled(true)
                .build();

        // initialize Fresco with the custom config
        // A second initialization only logs a warning, and setup continues.
        Fresco.initialize(this, config);

        // attempt to clean up any files in the "shared" folder
        try {
            // Any failure while scheduling the cleanup is ignored, so startup always reaches the
            // service binding.
            BackgroundRunner.execute("clearSharedFolderContent", new BackgroundTask(3), true);
        } catch (Exception e) {
            // do nothing
        }

        AppUtils.bindSharedService(true, new ServiceListener());
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }
}
