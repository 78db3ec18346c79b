// Stand-in for androidx.core ViewCompat's view property animator map, which ViewCompat keeps private.
package viewcompat;

import android.view.View;

import androidx.core.view.ViewPropertyAnimatorCompat;

import java.util.WeakHashMap;

public final class ViewCompatState {
    public static final WeakHashMap<View, ViewPropertyAnimatorCompat> viewPropertyAnimators = new WeakHashMap<>();

    private ViewCompatState() {
    }
}
