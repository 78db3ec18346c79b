package emoji.widget;

import android.widget.EditText;

import androidx.emoji2.text.EmojiCompat;

/**
 * maxEmojiCount starts at Integer.MAX_VALUE and replaceStrategy at 0.
 */
public final class EditTextEmojiHolder {

	public Object helper;
	public int maxEmojiCount;
	public int replaceStrategy;

	/**
	 * Default constructor for {@link EditText}. Just forwards actual logic to {@link
	 * EditTextEmojiHelper}.
	 *
	 * @param editText {@link EditText} instance
	 */
	public EditTextEmojiHolder(EditText editText) {
		this.maxEmojiCount = Integer.MAX_VALUE;
		this.replaceStrategy = EmojiCompat.REPLACE_STRATEGY_DEFAULT;

		// Rejects null before any helper or watcher is attached.
		if (editText == null) {
			throw new NullPointerException("editText cannot be null");
		}

		helper = new EditTextEmojiHelper(editText);
	}

}
