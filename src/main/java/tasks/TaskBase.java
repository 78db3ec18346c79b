/*
 * Holds static helpers that start the system uninstall screen and test for Android 13, plus a
 * fixed list of package names counted as games. It is also the base of delayed tasks: an int kind
 * fixed at construction and a font-retrieved hook that subclasses may override.
 */
package tasks;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.seldelin.shared.BaseApplication;

/**
 * The app's own helpers for packages and platform versions, and the base of the app's delayed
 * tasks (constructed with their kind).
 */
public class TaskBase {

    /** Packages of well-known games, counted as games even when the Applications app does not say so. */
    public static final String[] KNOWN_GAME_PACKAGES = {
            "com.king.candycrushsaga",
            "com.king.candycrushsodasaga",
            "com.supercell.clashofclans",
            "com.supercell.clashroyale",
            "com.supercell.brawlstars",
            "com.supercell.hayday",
            "com.rovio.angrybirds",
            "com.mojang.minecraftpe",
            "com.kiloo.subwaysurf",
            "com.imangi.templerun2",
            "com.halfbrick.fruitninjafree",
            "com.outfit7.mytalkingtomfree",
            "com.zeptolab.ctr.ads",
            "com.gameloft.android.ANMP.GloftA8HM",
            "com.roblox.client",
            "com.nianticlabs.pokemongo",
            "com.tencent.ig",
            "com.activision.callofduty.shooter",
            "com.dts.freefireth",
            "com.innersloth.spacemafia"
    };

    /**
     * Final and set only by the constructor, so a task's kind never changes after it is built.
     */
    public final int kind;

    public TaskBase(int kind) {
        this.kind = kind;
    }

    /**
     * Asks the system to uninstall the package. Throws ActivityNotFoundException when nothing
     * answers.
     */
    public static void uninstallPackage(String packageName) {
        // ACTION_DELETE with a package: URI is the platform's request to uninstall that package;
        // the user still confirms in the system screen.
        Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName));
        // The application context has no task of its own, so starting an activity from it needs
        // FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        BaseApplication.instance.startActivity(intent);
    }

    /** Whether the platform is Android 13 (API 33) or later. */
    public static boolean isAndroid13OrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
    }

    /**
     * Font callback hook (as ResourcesCompat.FontCallback.onFontRetrieved): told the
     * typeface a font request retrieved. The base keeps nothing; a kind that waits for a font
     * overrides it.
     */
    public void onFontRetrieved(android.graphics.Typeface typeface) {
    }
}
