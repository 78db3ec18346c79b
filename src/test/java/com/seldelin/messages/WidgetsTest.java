/*
 * Tests custom widgets on their own, outside any screen. It covers the backspace layout that keeps
 * deleting while held, the write screen's attachment grid, the two-button dialog layout, the
 * gradient layout's pressed highlight, and the clearable auto-complete field. Each test builds or
 * inflates a view, measures and lays it out by hand with exact sizes, then sends synthetic
 * MotionEvents or reads geometry and pixels. An activity is built first where a themed context is
 * needed. The gradient test uses the application context and native graphics so that real pixels
 * can be read.
 */
package com.seldelin.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.seldelin.shared.widget.BackSpaceEditTextLayout;
import com.seldelin.shared.widget.ClearableMultiAutoCompleteTextView;
import com.seldelin.shared.widget.LinearLayoutWithGradient;
import com.seldelin.shared.widget.SquareImageView;
import com.seldelin.shared.widget.gridview.TwoWayGridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    @Test
    public void theButtonDeletesBeforeTheCursorAndKeepsDeletingWhileHeld() throws Exception {
        MessagesActivity activity = Robolectric.buildActivity(MessagesActivity.class).setup().get();
        BackSpaceEditTextLayout layout = new BackSpaceEditTextLayout(activity);
        EditText field = new EditText(activity);
        field.setText("abcd");
        layout.addView(field);
        SquareImageView button = new SquareImageView(activity);
        layout.addView(button);
        // Called by hand because the layout was built in code rather than inflated; the test
        // relies on it to connect the field and the button.
        layout.onFinishInflate();

        // a press deletes the character before the cursor
        field.setSelection(2);
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // The looper is not idled while the button is held, so a single deletion is all that runs
        // after release. With the cursor at 2 in "abcd", the "b" goes and the cursor moves to 1.
        Thread.sleep(400);
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("acd", field.getText().toString());
        assertEquals(1, field.getSelectionStart());

        // held, it goes on until the text is gone
        field.setSelection(3);
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Idling every 50 ms lets the repeated deletion run; the loop gives up after 100 rounds,
        // about 5 s. From the cursor at 3 in "acd", deleting backwards removes "d", "c" and then
        // "a".
        for (int i = 0; i < 100 && field.length() > 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        assertEquals("", field.getText().toString());
    }

    @Test
    public void theAttachmentGridOfTheWriteScreenIsOneRowThatScrollsSideways() {
        MessagesActivity activity = Robolectric.buildActivity(MessagesActivity.class).setup().get();
        View screen = LayoutInflater.from(activity).inflate(app.mail.LayoutIds.messages_write_message_fragment, null);
        TwoWayGridView grid = screen.findViewById(app.mail.ViewIds.messages_write_message_fragment_attachments);
        // Six items through a stock adapter, more than fit across 300 px.
        grid.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new String[]{"a", "b", "c", "d", "e", "f"}));
        grid.setVisibility(View.VISIBLE);
        // An exact 300 × 110 size leaves room for only one row. All six children are still laid
        // out, the last starting beyond the right edge.
        grid.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(110, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 300, 110);

        assertEquals(6, grid.getChildCount());
        // An equal top for the first and last child proves there is a single row.
        assertEquals(grid.getChildAt(0).getTop(), grid.getChildAt(5).getTop());
        assertTrue(grid.getChildAt(5).getLeft() > 300);
        // A drag from x 250 to x 50 in two moves pulls the content 200 px to the left, which
        // appears as a scroll x of 200.
        grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 250, 50, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 150, 50, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 50, 50, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, 50, 50, 0));
        assertEquals(200, grid.getScrollX());
        // pointToPosition takes coordinates on screen, so the scroll is subtracted from the
        // child's content position. One pixel inside its corner hits item 5.
        assertEquals(5, grid.pointToPosition(grid.getChildAt(5).getLeft() - grid.getScrollX() + 1, grid.getChildAt(5).getTop() + 1));
    }

    @Test
    public void theDialogLayoutPlacesItsPanelInsideItselfWhereverItSits() {
        MessagesActivity activity = Robolectric.buildActivity(MessagesActivity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        parent.setPadding(50, 100, 0, 0);
        parent.addView(LayoutInflater.from(activity).inflate(core.LayoutResources.shared_dialog_two_buttons, parent, false));
        // The 1050 × 1100 frame minus its 50 px left and 100 px top padding leaves 1000 × 1000 for
        // the dialog layout. The expected panel positions are relative to that layout, not to the
        // frame.
        parent.measure(View.MeasureSpec.makeMeasureSpec(1050, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1100, View.MeasureSpec.EXACTLY));
        parent.layout(0, 0, 1050, 1100);

        // in portrait the panel takes the middle 80% of the 1000 px wide layout, centred in its height
        View panel = parent.findViewById(core.IdResources.shared_dialog_two_buttons_panel);
        assertEquals(100, panel.getLeft());
        assertEquals(900, panel.getRight());
        // 80% of the 1000 px width leaves 100 px on each side, giving left 100 and right 900. The
        // top is half the free height, using integer division.
        assertEquals((1000 - panel.getHeight()) / 2, panel.getTop());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theGradientLayoutLightsUpWhenPressed() {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        LinearLayoutWithGradient layout = new LinearLayoutWithGradient(RuntimeEnvironment.getApplication());
        parent.addView(layout, 200, 100);
        parent.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        parent.layout(0, 0, 200, 100);
        Bitmap screen = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        parent.draw(new Canvas(screen));
        // Unpressed, the centre pixel is fully transparent, so the layout draws nothing there.
        assertEquals(0, Color.alpha(screen.getPixel(100, 50)));

        // a press asks for the next frame, which draws the highlight
        layout.setPressed(true);
        // isDirty shows that setPressed invalidated the view, and the next draw paints the pressed
        // state.
        assertTrue(layout.isDirty());
        parent.draw(new Canvas(screen));
        assertTrue(Color.alpha(screen.getPixel(100, 50)) > 0);
    }

    @Test
    public void theClearIconOfTheAutoCompleteFieldShowsWithTextAndClearsIt() {
        MessagesActivity activity = Robolectric.buildActivity(MessagesActivity.class).setup().get();
        ClearableMultiAutoCompleteTextView field = new ClearableMultiAutoCompleteTextView(activity);
        field.setLayoutParams(new ViewGroup.LayoutParams(600, 80));
        field.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(80, View.MeasureSpec.EXACTLY));
        field.layout(0, 0, 600, 80);
        field.setText("to@example.com");
        // Index 2 of getCompoundDrawables is the right-hand drawable, where the clear icon sits.
        assertNotNull(field.getCompoundDrawables()[2]);
        // onFocusChange is called directly. Losing focus removes the icon even though text
        // remains, and regaining focus restores it.
        field.onFocusChange(field, false);
        assertNull(field.getCompoundDrawables()[2]);
        field.onFocusChange(field, true);
        assertNotNull(field.getCompoundDrawables()[2]);

        // a tap left of the icon keeps the text, one on it clears
        field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 40, 0));
        assertEquals("to@example.com", field.getText().toString());
        field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 599, 40, 0));
        assertEquals("", field.getText().toString());
        // Once the text is cleared the icon is removed as well.
        assertNull(field.getCompoundDrawables()[2]);
    }
}
