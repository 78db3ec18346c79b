/*
 * Shows the owner's clear icon while the field holds text and hides it when the text becomes
 * empty, checking on every onTextChanged; the other two callbacks do nothing.
 */
package app.input;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.seldelin.shared.widget.ClearableMultiAutoCompleteTextView;

import text.TextHelpers;

public final class ClearIconTextWatcher implements TextWatcher {

    public final ClearIconOwner owner;

    public ClearIconTextWatcher(EditText editText, ClearIconOwner owner) {
        this.owner = owner;
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        var targetKey = s.toString();

        // The owner must really be a ClearableMultiAutoCompleteTextView; any other ClearIconOwner
        // throws ClassCastException here on the first edit.
        var owner = (ClearableMultiAutoCompleteTextView) this.owner;
        owner.setClearIconVisible(TextHelpers.isNotEmpty(targetKey));
    }
}
