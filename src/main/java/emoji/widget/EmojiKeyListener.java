/*
 * Wraps another KeyListener and gives backward and forward delete keys to
 * KeyEventHelper.handleDelete first. When that helper handles the key, the meta state is adjusted
 * and the delegate never sees the key-down. Every other key and callback passes straight to the
 * delegate.
 */
package emoji.widget;

import keyhandling.KeyEventHelper;

import android.text.Editable;
import android.text.method.KeyListener;
import android.text.method.MetaKeyKeyListener;
import android.view.KeyEvent;
import android.view.View;

import androidx.emoji2.text.EmojiCompat;

import helpers.EmojiHelperInternal;

public final class EmojiKeyListener
		implements KeyListener {
	public final KeyListener delegate;
  public final EmojiHelperInternal helper;

  public EmojiKeyListener(final KeyListener delegate) {
	  this.helper = new EmojiHelperInternal(14);
    this.delegate = delegate;
    }

  @Override
  public void clearMetaKeyState(View view, Editable content, int states) {
    delegate.clearMetaKeyState(view, content, states);
    }

  @Override
  public int getInputType() {
    return delegate.getInputType();
    }

  @Override
  public boolean onKeyDown(View view, Editable text, int keyCode, KeyEvent event) {
	  helper.getClass();
      boolean handled = false;

	  // KEYCODE_DEL passes false and KEYCODE_FORWARD_DEL passes true. Any other key code leaves
	  // handled false.
	  switch (keyCode) {
		  case KeyEvent.KEYCODE_DEL:
			  handled = KeyEventHelper.handleDelete(text, event, false);
			  break;
		  case KeyEvent.KEYCODE_FORWARD_DEL:
			  handled = KeyEventHelper.handleDelete(text, event, true);
			  break;
	  }

      if (handled) {
        // The delegate is skipped here, so meta states used by this keypress are cleared as after
        // a normal keypress.
        MetaKeyKeyListener.adjustMetaAfterKeypress(text);
        return true;
        }

    // Reached for non-delete keys and for deletes that KeyEventHelper declined.
    return delegate.onKeyDown(view, text, keyCode, event);
    }

  @Override
  public boolean onKeyOther(View view, Editable text, KeyEvent event) {
    return delegate.onKeyOther(view, text, event);
    }

  @Override
  public boolean onKeyUp(View view, Editable text, int keyCode, KeyEvent event) {
    // Key-up is always forwarded, even for a delete consumed in onKeyDown.
    return delegate.onKeyUp(view, text, keyCode, event);
    }
  }
