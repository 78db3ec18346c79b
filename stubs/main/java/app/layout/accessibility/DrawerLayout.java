// Stand-in for the DrawerLayout members that the copied accessibility delegate reads under obfuscated names
// (private or package-private in the library): the open drawer, a drawer's absolute gravity, whether
// descendants can be hidden from accessibility, whether a child is included, and the left and right titles.
package app.layout.accessibility;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayoutAccess;

public class DrawerLayout extends androidx.drawerlayout.widget.DrawerLayout {
    public static final boolean CAN_HIDE_DESCENDANTS = DrawerLayoutAccess.CAN_HIDE_DESCENDANTS;

    public CharSequence titleLeft;
    public CharSequence titleRight;

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static boolean includeChildForAccessibility(View child) {
        return DrawerLayoutAccess.includeChildForAccessibility(child);
    }

    public final View findOpenDrawer() {
        return DrawerLayoutAccess.findOpenDrawer(this);
    }

    public final int getDrawerViewAbsoluteGravity(View drawer) {
        return DrawerLayoutAccess.getDrawerViewAbsoluteGravity(this, drawer);
    }

    @Override
    public void setDrawerTitle(int edgeGravity, CharSequence title) {
        super.setDrawerTitle(edgeGravity, title);
        titleLeft = getDrawerTitle(Gravity.LEFT);
        titleRight = getDrawerTitle(Gravity.RIGHT);
    }
}
