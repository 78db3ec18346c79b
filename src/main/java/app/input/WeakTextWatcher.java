/*
 * An abstract TextWatcher that holds its settings fragment only through a weak reference, so the
 * watcher does not keep the fragment alive. Two of its callbacks are final no-ops, so subclasses
 * implement only afterTextChanged.
 */
package app.input;

import android.text.TextWatcher;

import app.settings.fragment.BaseSettingsFragment;

import java.lang.ref.WeakReference;

public abstract class WeakTextWatcher implements TextWatcher {

    public final WeakReference<BaseSettingsFragment> ownerRef;

    public WeakTextWatcher(BaseSettingsFragment fragment) {
        ownerRef = new WeakReference<>(fragment);
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
