/*
 * Provides network helpers on the shared application context. They read the wlan0 hardware address
 * as text, check for an active connected network, and open a URL by one of three routes. openUrl
 * depends on isNetworkConnected and only shows a long toast when offline. Online, it sends an
 * in-process broadcast when running as the WEB package. Otherwise it starts that package's
 * activity, or falls back to its store page.
 */
package app.net;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import core.StringResources;
import checks.NullChecks;
import toasts.Toasts;

import com.seldelin.shared.BaseApplication;
import com.seldelin.shared.SeldelinBaseApps;
import util.DeviceUtils;

import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public abstract class NetworkUtils {
    public static final int DEFAULT_VALUE;

    static {
        DEFAULT_VALUE = 0;
        Pattern.compile("^([0-9A-Fa-f]{2}[:]){5}([0-9A-Fa-f]{2})$");
        try {
            Pattern.compile("(([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.){3}([01]?\\d\\d?|2[0-4]\\d|25[0-5])", 2);
            Pattern.compile("([0-9a-f]{1,4}:){7}([0-9a-f]){1,4}", 2);
        } catch (PatternSyntaxException e) {
        }
    }

    /**
     * Formats the hardware address of the interface named wlan0, matched case-insensitively, as
     * colon-separated lowercase hex. Returns null when no such interface exists, when it has no
     * hardware address, or when any exception is thrown.
     */
    public static String getMacAddress() {
        try {
            Iterator it = Collections.list(NetworkInterface.getNetworkInterfaces()).iterator();
            while (it.hasNext()) {
                NetworkInterface networkInterface = (NetworkInterface) it.next();
                if (!networkInterface.getName().equalsIgnoreCase("wlan0")) {
                    continue;
                } else {
                    byte[] hardwareAddress = networkInterface.getHardwareAddress();
                    if (hardwareAddress == null) {
                        return null;
                    }
                    StringBuilder sb = new StringBuilder();
                    for (byte addressByte : hardwareAddress) {
                        // Masking with 255 turns a signed byte such as -1 into 255, so toHexString
                        // gives "ff" and not "ffffffff". Values under 16 get a leading zero, so 10
                        // becomes "0a".
                        int unsignedByte = addressByte & 255;
                        if (unsignedByte < 16) {
                            sb.append('0');
                        }
                        sb.append(Integer.toHexString(unsignedByte));
                        sb.append(':');
                    }
                    // Removes the colon left after the last byte; a six-byte address then has 12
                    // digits and 5 colons, 17 characters.
                    if (sb.length() > 0) {
                        sb.deleteCharAt(sb.length() - 1);
                    }
                    String trim = sb.toString().toLowerCase().trim();
                    // A length other than 17 is only logged, and the string is still returned to
                    // the caller.
                    if (trim.length() != 17) {
                        BaseApplication.logException("getMacAddress", new Exception("Bad Mac address: length in not 17!"));
                    }
                    return trim;
                }
            }
            return null;
        } catch (Exception unused_ex) {
            return null;
        }
    }

    /**
     * getActiveNetworkInfo returns null when no network is active, so the null check comes before
     * isConnected.
     */
    public static boolean isNetworkConnected() {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) BaseApplication.instance.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    public static void openUrl(Activity activity, String url) {
        if (isNetworkConnected()) {
            // Inside the WEB package itself, the URL goes out as a local broadcast within the
            // process, and no activity is started here.
            if (BaseApplication.instance.getPackageName().equals(SeldelinBaseApps.WEB.getPackageName())) {
                Intent intent = new Intent("com.seldelin.intent.action.web.open.inapp");
                intent.putExtra("com.seldelin.intent.extra.web.open.url", url);
                Context context = BaseApplication.instance;
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                return;
            }
            // If DeviceUtils.isPackageEnabled accepts the web package, that app is started with the URL; otherwise DeviceUtils.openStorePage
            // is called with the same package name.
            if (DeviceUtils.isPackageEnabled(SeldelinBaseApps.WEB.getPackageName())) {
                Intent intent2 = new Intent("com.seldelin.intent.action.web.open");
                intent2.putExtra("com.seldelin.intent.extra.web.open.url", url);
                // NEW_TASK lets the start work from any context, CLEAR_TOP reuses an existing
                // instance by removing activities above it, and NO_ANIMATION skips the transition.
                intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                activity.startActivity(intent2);
                return;
            }
            DeviceUtils.openStorePage(activity, SeldelinBaseApps.WEB.getPackageName());
            return;
        }
        // Reached only when isNetworkConnected is false, so no URL route is tried offline.
        Toasts.show(Toast.LENGTH_LONG, BaseApplication.instance.getString(StringResources.shared_no_internet_connection_try_later));
    }
}
