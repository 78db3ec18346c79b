// Stand-in for DrawerLayout's package-private members, reached from the library's own package for the copied
// accessibility delegate (see app.layout.accessibility.DrawerLayout).
package androidx.drawerlayout.widget;

import android.view.View;

public final class DrawerLayoutAccess {
    public static final boolean CAN_HIDE_DESCENDANTS = DrawerLayout.CAN_HIDE_DESCENDANTS;

    private DrawerLayoutAccess() {
    }

    public static View findOpenDrawer(DrawerLayout layout) {
        return layout.findOpenDrawer();
    }

    public static int getDrawerViewAbsoluteGravity(DrawerLayout layout, View drawer) {
        return layout.getDrawerViewAbsoluteGravity(drawer);
    }

    public static boolean includeChildForAccessibility(View child) {
        return DrawerLayout.includeChildForAccessibility(child);
    }
}
