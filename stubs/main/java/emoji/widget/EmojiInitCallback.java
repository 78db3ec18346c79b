// Stand-in for emoji2-views-helper's EmojiTextWatcher.InitCallbackImpl: once EmojiCompat has
// loaded, the edit text's whole text is processed.
package emoji.widget;

import android.widget.EditText;

import androidx.emoji2.text.EmojiCompat;

import java.lang.ref.WeakReference;

public final class EmojiInitCallback extends EmojiCompat.InitCallback {
    private final WeakReference<EditText> editText;

    public EmojiInitCallback(EditText editText) {
        this.editText = new WeakReference<>(editText);
    }

    @Override
    public void onInitialized() {
        EmojiTextWatcher.updateEmojis(editText.get(), EmojiCompat.LOAD_STATE_SUCCEEDED);
    }
}
