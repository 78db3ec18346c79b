// Stand-in for the obfuscated androidx.core ViewCompat API-17 call d = getLayoutDirection; hands on to the real ViewCompat.
package m0;

import android.view.View;

import androidx.core.view.ViewCompat;

public final class i0_2 {
    private i0_2() {
    }

    public static int d(View view) {
        return ViewCompat.getLayoutDirection(view);
    }
}
