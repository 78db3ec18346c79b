package com.seldelin.messages;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.widget.EditText;

import com.seldelin.shared.widget.BackSpaceEditTextLayout;
import com.seldelin.shared.widget.SquareImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BackSpaceEditTextLayoutTest {

    @Test
    public void theButtonDeletesBeforeTheCursorAndKeepsDeletingWhileHeld() throws Exception {
        MessagesActivity activity = Robolectric.buildActivity(MessagesActivity.class).setup().get();
        BackSpaceEditTextLayout layout = new BackSpaceEditTextLayout(activity);
        EditText field = new EditText(activity);
        field.setText("abcd");
        layout.addView(field);
        SquareImageView button = new SquareImageView(activity);
        layout.addView(button);
        layout.onFinishInflate();

        // a press deletes the character before the cursor
        field.setSelection(2);
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        Thread.sleep(400);
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("acd", field.getText().toString());
        assertEquals(1, field.getSelectionStart());

        // held, it goes on until the text is gone
        field.setSelection(3);
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        for (int i = 0; i < 100 && field.length() > 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        assertEquals("", field.getText().toString());
    }
}
