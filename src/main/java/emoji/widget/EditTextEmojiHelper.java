package emoji.widget;

import android.text.method.KeyListener;
import android.text.method.NumberKeyListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import androidx.emoji2.text.EmojiCompat;

import androidx.core.util.Preconditions;

import helpers.EmojiHelperInternal;

import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Emoji support for one EditText. Constructing it registers its text watcher and sets the shared
 * editable factory on that view.
 */
public final class EditTextEmojiHelper extends EmojiHelperInternal {

	public final EditText editText;
	public final EmojiTextWatcher textWatcher;

	public EditTextEmojiHelper(final EditText editText) {
		super(12);
		this.editText = editText;

		textWatcher = new EmojiTextWatcher(this.editText);
		this.editText.addTextChangedListener(textWatcher);

		// lazily creates the editable factory shared by all edit texts
		if (EmojiEditableFactory.instance == null) {
			// The second null check under the lock means threads that both saw null before locking
			// still create only one factory.
			synchronized (EmojiEditableFactory.LOCK) {
				if (EmojiEditableFactory.instance == null) {
					EmojiEditableFactory.instance = new EmojiEditableFactory();
				}
			}
		}
		// Runs on every construction, so each EditText gets the factory even when another helper
		// created it.
		editText.setEditableFactory(EmojiEditableFactory.instance);
	}

	/**
	 * @param listener {@link KeyListener} instance to wrap
	 *
	 * @return null if listener is null or listener itself if listener is an instance of {@link
	 * NumberKeyListener},
	 * otherwise an instance of {@link EmojiKeyListener}
	 */
	@Override
	public KeyListener wrapKeyListener(final KeyListener listener) {
		// Returning an existing wrapper keeps repeated calls from stacking EmojiKeyListener
		// layers. A null listener stays null.
		if (listener instanceof EmojiKeyListener || listener == null) {
			return listener; // already wrapped
		}
		if (listener instanceof NumberKeyListener) {
			// does not need emoji wrapping
			return listener;
		}
		return new EmojiKeyListener(listener);
	}

	/**
	 * Wraps {@code inputConnection} with a {@link EmojiInputConnection} and returns the wrapped
	 * value.
	 *
	 * @param inputConnection InputConnection instance to wrap
	 * @param editorInfo EditorInfo instance passed to the wrapping connection
	 *
	 * @return an instance of {@link EmojiInputConnection}
	 */
	@Override
	public InputConnection wrapInputConnection(
		final InputConnection inputConnection,
		final EditorInfo editorInfo
	) {
		// Returning an existing wrapper keeps repeated calls from nesting EmojiInputConnection
		// layers.
		if (inputConnection instanceof EmojiInputConnection) {
			return inputConnection;
		}
		return new EmojiInputConnection(editText, inputConnection, editorInfo);
	}

	@Override
	public void setEnabled(final boolean enabled) {
		// Does nothing when the flag is unchanged, so repeated calls neither re-remove the
		// callback nor reprocess the text.
		if (textWatcher.enabled != enabled) {
			if (textWatcher.initCallback != null) {
				// unregisters the pending init callback
				EmojiCompat emojiCompat = EmojiCompat.get();
				EmojiInitCallback initCallback = textWatcher.initCallback;
				Preconditions.checkNotNull(initCallback, "initCallback cannot be null");
				// Removal happens under the write lock of initLock, so it cannot overlap holders
				// of that lock's read side.
				emojiCompat.unregisterInitCallback(initCallback);
			}
			textWatcher.enabled = enabled;
			// On enabling, the whole text is reprocessed once. updateEmojis returns early unless
			// the load state is 1.
			if (textWatcher.enabled) {
				int emojiMode = EmojiCompat.get()
					.getLoadState();
				EmojiTextWatcher.updateEmojis(textWatcher.editText, emojiMode);
			}
		}
	}
}
