// Stand-in for the obfuscated androidx.core ViewCompat.getZ that the copied CoordinatorLayout code calls.
package viewcompat;

import android.view.View;

import androidx.core.view.ViewCompat;

public final class ViewDepth {
    private ViewDepth() {
    }

    public static float getZ(View view) {
        return ViewCompat.getZ(view);
    }
}
