// Stand-in for the obfuscated androidx.core ViewCompat API-16 calls (f = getParentForAccessibility,
// s = setImportantForAccessibility); hands on to the real ViewCompat.
package m0;

import android.view.View;
import android.view.ViewParent;

import androidx.core.view.ViewCompat;

public final class h0_2 {
    private h0_2() {
    }

    public static ViewParent f(View view) {
        return ViewCompat.getParentForAccessibility(view);
    }

    public static void s(View view, int mode) {
        ViewCompat.setImportantForAccessibility(view, mode);
    }
}
