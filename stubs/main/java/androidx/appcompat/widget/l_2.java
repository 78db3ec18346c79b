// Stand-in for appcompat's ActionMenuPresenter under its R8 field names (d_3 = menu, i = menu view, u = overflow popup, w = posted open runnable).
package androidx.appcompat.widget;

public class l_2 {
    public i.p_2 d_3;
    public Object i;
    public g_2 u;
    public Runnable w;
}
