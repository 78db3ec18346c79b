// Stand-in for Material's MaterialColors under the obfuscated name the copied elevation overlay uses; hands on to the real class.
package colors;

import android.content.Context;

import com.google.android.material.color.MaterialColors;

public final class AppLog {
    private AppLog() {
    }

    /** The theme's colour for attr, or defaultValue when the theme has none. */
    public static int resolveColor(int attr, int defaultValue, Context context) {
        return MaterialColors.getColor(context, attr, defaultValue);
    }

    /** overlayColor laid over backgroundColor at overlayAlpha (0 to 1). */
    public static int layer(int backgroundColor, float overlayAlpha, int overlayColor) {
        return MaterialColors.layer(backgroundColor, overlayColor, overlayAlpha);
    }
}
