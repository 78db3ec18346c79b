// Stand-in for emoji2-views-helper's EmojiEditableFactory (package-private there): makes the editables of emoji edit
// texts, copying the text with its spans so that emoji spans survive.
package emoji.widget;

import android.text.Editable;
import android.text.SpannableStringBuilder;

public final class EmojiEditableFactory extends Editable.Factory {
    public static final Object LOCK = new Object();
    public static volatile Editable.Factory instance;

    @Override
    public Editable newEditable(CharSequence source) {
        // This is always a plain SpannableStringBuilder, while emoji2 builds its own
        // SpannableBuilder when DynamicLayout's ChangeWatcher class is found.
        return new SpannableStringBuilder(source);
    }
}
