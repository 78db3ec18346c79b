/*
 * Static helpers around installed packages, the store, accounts, bitmaps and views. The selected
 * account is only a stored name read through HomeProviderSettings: getSelectedAccount wraps it as
 * a Google-type Account, and findSelectedAccount can also check it against AccountManager. Store
 * pages try the market: scheme first, then the web page, and openStoreAfterLaunchFailure reuses
 * this for launches that found no activity. Image helpers read header sizes, subsample by powers
 * of two while decoding, then scale to the exact size.
 */
package util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;

import app.home.provider.HomeProviderSettings;

import com.seldelin.shared.BaseApplication;

import graphics.ImageResult;

/**
 * The app's own helpers for packages, the store, accounts and threads.
 */
public final class DeviceUtils {
    public static final String GOOGLE_ACCOUNT_TYPE = "com.google";

    private DeviceUtils() {
    }

    /** Whether the package is installed and enabled. */
    public static boolean isPackageEnabled(String packageName) {
        PackageInfo info = getPackageInfo(packageName);
        // An installed package whose applicationInfo is missing counts as not enabled.
        return info != null && info.applicationInfo != null && info.applicationInfo.enabled;
    }

    /** The package's info, or null when it is not installed. */
    public static PackageInfo getPackageInfo(String packageName) {
        try {
            return BaseApplication.instance.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return null;
        }
    }

    /** Opens the store's page of the package, from the context given or as a new task. */
    public static void openStorePage(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        // Without a caller's context the application context is used, which needs
        // FLAG_ACTIVITY_NEW_TASK to start an activity.
        if (context == null) {
            context = BaseApplication.instance;
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // When nothing handles market: links, the same intent is retried with the web URL; if
            // that also fails, it is only logged.
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException ignored) {
                BaseApplication.logException("openStore " + packageName, ignored);
            }
        }
    }

    /**
     * Handles a launch that failed: when no activity answers an intent for a known package, its
     * store page opens instead. True when handled.
     */
    public static boolean openStoreAfterLaunchFailure(Intent intent, RuntimeException e, Context context) {
        // Any other RuntimeException is left to the caller, which learns of it through false.
        if (!(e instanceof ActivityNotFoundException)) {
            return false;
        }
        String packageName = intent.getPackage();
        // An explicit intent may name its target only by component, so the package is taken from
        // there when none was set.
        if (packageName == null && intent.getComponent() != null) {
            packageName = intent.getComponent().getPackageName();
        }
        if (packageName == null) {
            return false;
        }
        openStorePage(context, packageName);
        return true;
    }

    /** The name of the account selected in the Home app, or null. */
    public static String getSelectedAccountName() {
        return HomeProviderSettings.getString(HomeProviderSettings.accountKey);
    }

    /** Whether the name is that of the selected account. */
    public static boolean isSelectedAccount(String accountName) {
        // A case-sensitive match; a null name, or no selected account, gives false.
        return accountName != null && accountName.equals(getSelectedAccountName());
    }

    /** The selected account, or null. */
    public static Account getSelectedAccount() {
        String name = getSelectedAccountName();
        // Only the name is stored, so the type is always the Google one, and the Account is built
        // fresh rather than read from AccountManager.
        return name == null ? null : new Account(name, GOOGLE_ACCOUNT_TYPE);
    }

    /** The Google accounts of the device. */
    public static Account[] getGoogleAccounts() {
        return AccountManager.get(BaseApplication.instance).getAccountsByType(GOOGLE_ACCOUNT_TYPE);
    }

    /**
     * The selected account when the device holds it; null when none is selected or the device no
     * longer holds it (with mustExist false, a selected name is enough).
     */
    public static Account findSelectedAccount(boolean mustExist, boolean quiet) {
        Account selected = getSelectedAccount();
        // With mustExist false the stored name is returned without the AccountManager lookup.
        if (selected == null || !mustExist) {
            return selected;
        }
        for (Account account : getGoogleAccounts()) {
            if (account.name.equals(selected.name)) {
                return selected;
            }
        }
        if (!quiet) {
            // Logged as an IllegalStateException but not thrown, and only when quiet is false.
            BaseApplication.logException("getSelectedAccount", new IllegalStateException("selected account not on the device"));
        }
        return null;
    }

    /**
     * The drawable as a bitmap: a bitmap drawable's own bitmap, else a new one drawn at the
     * drawable's size (temporary).
     */
    public static ImageResult toBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return new ImageResult(((BitmapDrawable) drawable).getBitmap(), false);
        }
        // Drawables without an intrinsic size, such as a ColorDrawable, report -1, so each side is
        // raised to at least 1 and a colour becomes a 1x1 bitmap.
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // setBounds changes the drawable itself, so a shared drawable keeps these bounds after
        // this call.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return new ImageResult(bitmap, true);
    }

    /** Frees the bitmap's memory. */
    public static void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /** Whether the current thread is the main thread. */
    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /** The first view with the id under the root's children (ViewBinding's findChildViewById), or null. */
    public static android.view.View findChildViewById(int id, android.view.View rootView) {
        if (!(rootView instanceof android.view.ViewGroup)) return null;
        android.view.ViewGroup rootGroup = (android.view.ViewGroup) rootView;
        for (int i = 0; i < rootGroup.getChildCount(); i++) {
            // findViewById on a child also checks the child itself, so any descendant matches but
            // the root never does; the earliest child's subtree wins.
            android.view.View view = rootGroup.getChildAt(i).findViewById(id);
            if (view != null) return view;
        }
        return null;
    }

    /**
     * Sets a dialog message: text with HTML tags is shown formatted, any other text as it is.
     */
    public static void setDialogMessage(android.widget.TextView textView, String message) {
        // The test only looks for a '<' and a '>' anywhere, so text such as "a<b>c" is also parsed
        // as HTML.
        if (message != null && message.indexOf('<') != -1 && message.indexOf('>') != -1) {
            textView.setText(android.text.Html.fromHtml(message, android.text.Html.FROM_HTML_MODE_LEGACY));
        } else {
            textView.setText(message);
        }
    }

    /**
     * The pixel size of an image file, read from its header only.
     */
    public static android.graphics.Point getImageSize(java.io.File file) {
        android.graphics.BitmapFactory.Options options = new android.graphics.BitmapFactory.Options();
        // inJustDecodeBounds fills outWidth and outHeight without allocating pixels; a file that
        // cannot be decoded leaves them at -1.
        options.inJustDecodeBounds = true;
        android.graphics.BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        return new android.graphics.Point(options.outWidth, options.outHeight);
    }

    /**
     * Decodes an image file scaled to width x height, or null when it cannot be decoded.
     */
    public static Bitmap decodeScaledBitmap(java.io.File file, int width, int height) {
        android.graphics.Point size = getImageSize(file);
        android.graphics.BitmapFactory.Options options = new android.graphics.BitmapFactory.Options();
        options.inSampleSize = 1;
        // The sample size doubles only while one more halving still meets the requested size on
        // both sides. For example, 4000x3000 asked at 900x600 stops at 4 (1000x750), since 8 would
        // give 500x375.
        while (width > 0 && height > 0 && size.x / (options.inSampleSize * 2) >= width && size.y / (options.inSampleSize * 2) >= height) {
            options.inSampleSize *= 2;
        }
        Bitmap decoded = android.graphics.BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        // A failed decode, a non-positive target size or an exact match returns the decoded bitmap
        // unscaled.
        if (decoded == null || width <= 0 || height <= 0 || (decoded.getWidth() == width && decoded.getHeight() == height)) {
            return decoded;
        }
        // Scaling ignores the aspect ratio, so 1000x750 is stretched to 900x600. The decoded
        // bitmap is recycled only when a new one was made.
        Bitmap scaled = Bitmap.createScaledBitmap(decoded, width, height, true);
        if (scaled != decoded) {
            decoded.recycle();
        }
        return scaled;
    }

    /** A short account of the network state, to add to an error text. */
    public static String describeNetworkState() {
        return app.net.NetworkUtils.isNetworkConnected() ? "network connected" : "no network";
    }
}
