// Stand-in for emoji2-views-helper's EmojiTextWatcher.InitCallbackImpl (obfuscated as f3_2): once EmojiCompat has
// loaded, the edit text's whole text is processed.
package androidx.appcompat.widget;

import android.widget.EditText;

import androidx.emoji2.text.EmojiCompat;

import java.lang.ref.WeakReference;

import emoji.widget.EmojiTextWatcher;

public final class f3_2 extends EmojiCompat.InitCallback {
    private final WeakReference<EditText> editText;

    public f3_2(EditText editText) {
        this.editText = new WeakReference<>(editText);
    }

    @Override
    public void onInitialized() {
        EmojiTextWatcher.updateEmojis(editText.get(), EmojiCompat.LOAD_STATE_SUCCEEDED);
    }
}
