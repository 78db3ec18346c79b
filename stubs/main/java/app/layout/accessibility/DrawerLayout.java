// Stand-in for the DrawerLayout members that the copied accessibility delegate reads under obfuscated names
// (private or package-private in the library): f, the open drawer; h, a drawer's absolute gravity; N, whether
// descendants can be hidden from accessibility; i, whether a child is included; z and A, the left and right titles.
package app.layout.accessibility;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayoutAccess;

public class DrawerLayout extends androidx.drawerlayout.widget.DrawerLayout {
    public static final boolean N = DrawerLayoutAccess.CAN_HIDE_DESCENDANTS;

    public CharSequence z;
    public CharSequence A;

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static boolean i(View child) {
        return DrawerLayoutAccess.includeChildForAccessibility(child);
    }

    public final View f() {
        return DrawerLayoutAccess.findOpenDrawer(this);
    }

    public final int h(View drawer) {
        return DrawerLayoutAccess.getDrawerViewAbsoluteGravity(this, drawer);
    }

    @Override
    public void setDrawerTitle(int edgeGravity, CharSequence title) {
        super.setDrawerTitle(edgeGravity, title);
        z = getDrawerTitle(Gravity.LEFT);
        A = getDrawerTitle(Gravity.RIGHT);
    }
}
