/*
 * Reads display facts through the application context: the natural orientation, derived from the
 * current rotation and the pixel size, plus television mode, the current portrait state and the
 * screen size. getNaturalOrientation relies on getScreenSize, and both give 0 or null while
 * metrics are missing.
 */
package util;

import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.WindowManager;

import com.seldelin.shared.BaseApplication;

/**
 * The app's own screen helpers.
 */
public final class ScreenUtils {
    /** The media type the player is told of; 0 for none. */
    public static int mediaType = 0;

    private ScreenUtils() {
    }

    /** The device's natural orientation: 1 portrait, 2 landscape, 0 while the display is unknown. */
    public static int getNaturalOrientation() {
        WindowManager windowManager = (WindowManager) BaseApplication.instance.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null || windowManager.getDefaultDisplay() == null) {
            return 0;
        }
        int rotation = windowManager.getDefaultDisplay().getRotation();
        Point size = getScreenSize();
        // A square or unknown screen cannot tell portrait from landscape, so 0 is returned.
        if (size == null || size.x == size.y) {
            return 0;
        }
        boolean wide = size.x > size.y;
        boolean turned = rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270;
        // A mismatch between shape and rotation means the device is naturally landscape. For
        // example, 1080x2400 at ROTATION_90 gives wide false and turned true, so 2.
        return wide != turned ? 2 : 1;
    }

    /** Whether the device is a television, which keeps the system's own bars and orientation. */
    public static boolean isTelevision() {
        UiModeManager uiModeManager = (UiModeManager) BaseApplication.instance.getSystemService(Context.UI_MODE_SERVICE);
        return uiModeManager != null && uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
    }

    /** Whether the screen is in portrait now. */
    public static boolean isPortrait() {
        // Any orientation other than landscape, including undefined or square, counts as portrait.
        return BaseApplication.instance.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    /** The screen's size in pixels, or null when unknown. */
    public static Point getScreenSize() {
        DisplayMetrics metrics = BaseApplication.instance.getResources().getDisplayMetrics();
        // A zero width is taken to mean the metrics are not yet known.
        if (metrics == null || metrics.widthPixels == 0) {
            return null;
        }
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }
}
