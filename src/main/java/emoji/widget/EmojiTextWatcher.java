/*
 * Runs EmojiCompat processing on text as it is typed into an EditText. Insertions are processed
 * once EmojiCompat has loaded. While it is loading or in its default state, the watcher registers
 * an init callback instead. The static updateEmojis reprocesses the whole buffer and restores the
 * selection. EditTextEmojiHelper.setEnabled calls it and toggles enabled, unregistering any
 * pending initCallback first.
 */
package emoji.widget;

import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.emoji2.text.EmojiCompat;

public final class EmojiTextWatcher implements TextWatcher {
	public final EditText editText;
	public final boolean skipCheck;

	public boolean enabled;
	/**
	 * Created on the first qualifying change while loading and reused afterwards; the same
	 * instance is registered again on later changes.
	 */
	public EmojiInitCallback initCallback;

	/**
	 * Default constructor.
	 *
	 * @param editText EditText instance
	 */
	public EmojiTextWatcher(final EditText editText) {
		this.editText = editText;
		this.skipCheck = false;
		this.enabled = true;
	}

	public static void updateEmojis(final EditText editText, int emojiMode) {
		// Requires loaded EmojiCompat data and a view attached to a window; otherwise the text is
		// left as it is.
		if (emojiMode != EmojiCompat.LOAD_STATE_SUCCEEDED
			|| editText == null
			|| !editText.isAttachedToWindow()) {
			return;
		}
		final Editable buffer = editText.getEditableText();
		// The selection is captured before processing and set again afterwards. A negative value
		// means that end is unset. For example, start 4 and end -1 put the caret at 4.
		final int start = Selection.getSelectionStart(buffer);
		final int end = Selection.getSelectionEnd(buffer);

		EmojiCompat emojiCompat = EmojiCompat.get();
		final int length = buffer == null ? 0 : buffer.length();
		emojiCompat.process(buffer, 0, length);

		if (start >= 0 && end >= 0) {
			Selection.setSelection(buffer, start, end);
		} else if (start >= 0) {
			Selection.setSelection(buffer, start);
		} else if (end >= 0) {
			Selection.setSelection(buffer, end);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence charSequence, final int start, final int count,
																final int after) {
	}

	/**
	 * Processes the inserted text, or registers {@link #initCallback} when the load state is
	 * 0 or 3.
	 */
	@Override
	public void onTextChanged(CharSequence charSequence, final int start, final int before, final int count) {
		if (editText.isInEditMode()) {
			return;
		}
		// skipCheck is always false here, so an EmojiCompat not configured always disables processing.
		if (!enabled || (!skipCheck && !EmojiCompat.isConfigured())) {
			return;
		}
		// deletions are not processed
		if (before > count) {
			return;
		}

		if (!(charSequence instanceof Spannable)) {
			return;
		}

		final Spannable text = (Spannable) charSequence;

		int loadState = EmojiCompat.get().getLoadState();
		switch (loadState) {
			case EmojiCompat.LOAD_STATE_LOADING:
			case EmojiCompat.LOAD_STATE_DEFAULT:
				if (initCallback == null) {
					initCallback = new EmojiInitCallback(editText);
				}
				EmojiCompat.get()
					.registerInitCallback(initCallback);
				break;
			case EmojiCompat.LOAD_STATE_SUCCEEDED:
				EmojiCompat.get()
					.process(text, start, start + count);
				// Any other load state, such as a failed load, leaves the text untouched.
				break;
		}
	}

	@Override
	public void afterTextChanged(Editable editable) {
	}
}
