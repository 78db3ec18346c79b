// Stand-in for Fresco's FLog (obfuscated as o3.b_2, logging at a given android.util.Log level); hands on to the real FLog.
package o3;

import android.util.Log;

import com.facebook.common.logging.FLog;

public final class b_2 {
    private b_2() {
    }

    public static void a(int level, String tag, String message, Throwable throwable) {
        switch (level) {
            case Log.ERROR:
                FLog.e(tag, message, throwable);
                break;
            case Log.WARN:
                FLog.w(tag, message, throwable);
                break;
            default:
                FLog.i(tag, message, throwable);
                break;
        }
    }
}
