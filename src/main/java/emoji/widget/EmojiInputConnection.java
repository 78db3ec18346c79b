package emoji.widget;

import android.os.Bundle;
import android.text.Editable;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.emoji2.text.EmojiCompat;

import helpers.EmojiHelperInternal;

/**
 * Input connection whose surrounding-text deletes are first offered to
 * EmojiHelperInternal.handleDeleteSurroundingText.
 */
public final class EmojiInputConnection extends InputConnectionWrapper {

	public final EmojiHelperInternal helper;
	public final TextView textView;

	/**
	 * Default constructor.
	 *
	 * @param view TextView instance
	 * @param inputConnection InputConnection instance returned by {@code
	 * View#onCreateInputConnection}
	 * @param editorInfo EditorInfo instance that's sent to {@code
	 * View#onCreateInputConnection}
	 */
	public EmojiInputConnection(final EditText view, final InputConnection inputConnection, final EditorInfo editorInfo) {
		// With false, this wrapper keeps the connection it was built with for its whole life.
		super(inputConnection, false);
		this.textView = view;
		this.helper = new EmojiHelperInternal(13);

		if (EmojiCompat.isConfigured()) {
			EmojiCompat emojiCompat = EmojiCompat.get();
			// EditorInfo is changed only when EmojiCompat is configured and has loaded. extras
			// is created first when absent.
			if (emojiCompat.getLoadState() == EmojiCompat.LOAD_STATE_SUCCEEDED) {
				if (editorInfo != null) {
					if (editorInfo.extras == null) {
						editorInfo.extras = new Bundle();
					}
					emojiCompat.updateEditorInfo(editorInfo);
				}
			}
		}
	}

	@Override
	public boolean deleteSurroundingText(int beforeLength, int afterLength) {
		Editable editableText = textView.getEditableText();
		helper.getClass();
		// The short-circuit means the wrapped connection deletes only when the handler returns
		// false.
		return EmojiHelperInternal.handleDeleteSurroundingText(this, editableText, beforeLength, afterLength, false)
			|| super.deleteSurroundingText(beforeLength, afterLength);
	}

	@Override
	public boolean deleteSurroundingTextInCodePoints(int beforeLength, int afterLength) {
		Editable editableText = textView.getEditableText();
		helper.getClass();
		// Same as deleteSurroundingText except the last argument is true here.
		return EmojiHelperInternal.handleDeleteSurroundingText(this, editableText, beforeLength, afterLength, true)
			|| super.deleteSurroundingTextInCodePoints(beforeLength, afterLength);
	}
}
