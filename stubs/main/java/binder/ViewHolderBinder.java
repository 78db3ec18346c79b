// Stand-in for an unidentified library view binder (obfuscated, no registry serves it).
package binder;

public interface ViewHolderBinder {
    void bind(android.view.View view, android.widget.FrameLayout container);
}
