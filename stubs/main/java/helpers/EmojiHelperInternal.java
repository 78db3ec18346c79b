// Stand-in for emoji2-views-helper's helper bases (EmojiEditTextHelper.HelperInternal, EmojiTextViewHelper.HelperInternal
// and the key-down and delete helpers), which R8 merged into one class; the kind tells which one. Its defaults pass
// everything through unchanged, as the library's base helpers do, and deletes go to the real EmojiCompat.
package helpers;

import android.text.Editable;
import android.text.InputFilter;
import android.text.method.KeyListener;
import android.text.method.TransformationMethod;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import androidx.emoji2.text.EmojiCompat;

public class EmojiHelperInternal {
    public final int kind;

    public EmojiHelperInternal(int kind) {
        this.kind = kind;
    }

    public KeyListener wrapKeyListener(KeyListener listener) {
        return listener;
    }

    public InputConnection wrapInputConnection(InputConnection inputConnection, EditorInfo editorInfo) {
        return inputConnection;
    }

    public TransformationMethod wrapTransformationMethod(TransformationMethod transformationMethod) {
        return transformationMethod;
    }

    public InputFilter[] filterInputFilters(InputFilter[] filters) {
        return filters;
    }

    public boolean isEnabled() {
        return false;
    }

    public void updateTransformation(boolean update) {
    }

    public void setEnabled(boolean enabled) {
    }

    /** Deletes a whole emoji around the cursor where one is there, as EmojiCompat does. */
    public static boolean handleDeleteSurroundingText(InputConnection inputConnection, Editable editable,
            int beforeLength, int afterLength, boolean inCodePoints) {
        return EmojiCompat.handleDeleteSurroundingText(inputConnection, editable, beforeLength, afterLength, inCodePoints);
    }
}
