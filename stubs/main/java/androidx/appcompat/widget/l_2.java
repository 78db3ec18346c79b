// Stand-in for appcompat's ActionMenuPresenter with its package-private fields: the menu, the menu view,
// the overflow popup and the posted open runnable.
package androidx.appcompat.widget;

import menu.MenuBuilder;

public class l_2 {
    public MenuBuilder menu;
    public Object menuView;
    public g_2 overflowPopup;
    public Runnable postedOpenRunnable;
}
