// Stand-in for appcompat's MenuBuilder with its callback, which appcompat keeps private.
package menu;

public class MenuBuilder {
    public Callback callback;

    /** Stand-in for appcompat's MenuBuilder.Callback. */
    public interface Callback {
        void onMenuModeChange(MenuBuilder menu);
    }
}
