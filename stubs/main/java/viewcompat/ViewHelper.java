// Stand-in for the obfuscated androidx.core ViewCompat.postInvalidateOnAnimation that the copied pre-draw listener calls.
package viewcompat;

import android.view.View;

import androidx.core.view.ViewCompat;

public final class ViewHelper {
    private ViewHelper() {
    }

    public static void invalidateOnAnimation(View view) {
        ViewCompat.postInvalidateOnAnimation(view);
    }
}
