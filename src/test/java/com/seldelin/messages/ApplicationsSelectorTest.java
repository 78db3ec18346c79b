/*
 * Registers fake apps both in Robolectric's package manager and in the Applications provider. It
 * then opens the applications selector inside MessagesActivity and checks sorting, the hiding of
 * games, live updates, accent-free filtering, launching, and delete mode with back. settleCount
 * drives the main looper many times with short sleeps so that background loads finish. It then
 * measures and lays out the grid, so getChildAt returns real rows that title can read.
 */
package com.seldelin.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import app.selector.SelectorViewModel;

import com.seldelin.host.ExampleApplicationsSelectorFragment;
import com.seldelin.shared.applications.fragment.SharedApplicationsSelectorFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import provider.ApplicationsConstants;

@RunWith(RobolectricTestRunner.class)
public class ApplicationsSelectorTest {

    @Test
    public void theSelectorListsFiltersAndLaunchesAppsAndBackLeavesDeleteMode() {
        addApp("Notes", "com.example.notes", 0);
        addApp("Éclair Reader", "com.example.reader", 0);
        // IS_GAME is 1 only for Chess, the one app the disabled game setting must hide.
        addApp("Chess", "com.example.chess", 1);
        MessagesActivity activity = Robolectric.buildActivity(MessagesActivity.class).setup().get();
        // the caller asks for no games
        new ViewModelProvider(activity).get(SelectorViewModel.class).enabled.setValue(false);
        activity.addNavigationItem(app.mail.DrawableIds.navbar_button_icon_mail, ExampleApplicationsSelectorFragment.class, true);
        // settle idles the main looper and returns whichever fragment is now current, which must
        // be the selector.
        SharedApplicationsSelectorFragment selector = (SharedApplicationsSelectorFragment) settle(activity);
        GridView grid = selector.binding.list;

        // sorted by title, without the game
        assertEquals(2, settleCount(activity, selector));
        // "Éclair" sorts before "Notes", so the order is not by raw code points, where É would
        // come after every ASCII letter.
        assertEquals("Éclair Reader", title(grid, 0));
        assertEquals("Notes", title(grid, 1));
        assertEquals(View.GONE, selector.binding.listTitle.getVisibility()); // no empty text over a filled grid

        // an app that the Applications app adds shows up while the grid is open
        addApp("Atlas", "com.example.atlas", 0);
        // Three apps now show, Atlas plus the two earlier ones, and the grid pads them to an even
        // count of 4 cells.
        assertEquals(4, settleCount(activity, selector));
        assertEquals("Atlas", title(grid, 0));

        // the filter ignores accents and case, and its clear button empties it
        EditText filter = selector.filterEditText;
        // Upper-case "ECL" without an accent matches "Éclair Reader".
        filter.setText("ECL");
        assertEquals(2, settleCount(activity, selector)); // one app, padded to an even count
        assertEquals("Éclair Reader", title(grid, 0));
        View clear = selector.binding.filterClearButton;
        assertEquals(View.VISIBLE, clear.getVisibility());
        // The clear button is driven by a touch-down event at (1,1), not by a click.
        clear.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals("", filter.getText().toString());
        assertEquals(View.GONE, clear.getVisibility());
        // Lets the grid refill with all apps before the tap below uses a position.
        settleCount(activity, selector);

        // a tap launches the app
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        Intent launched = shadowOf(activity).getNextStartedActivity();
        assertEquals(new ComponentName("com.example.notes", "com.example.notes.Main"), launched.getComponent());

        // delete mode shows the delete icons, a tap asks to uninstall, back leaves it
        selector.switchMode();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(core.IdResources.shared_selector_fragment_list_item_delete_icon).getVisibility());
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        // The uninstall request is started from the application, not the activity, so the
        // application's shadow is checked.
        assertEquals(Intent.ACTION_DELETE, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
        // Back in delete mode only leaves that mode. The selector stays added, and it is not left
        // loading.
        activity.onBackPressed();
        assertFalse(selector.viewModel.loading.getValue());
        settleCount(activity, selector);
        assertEquals(View.GONE, grid.getChildAt(0).findViewById(core.IdResources.shared_selector_fragment_list_item_delete_icon).getVisibility());
        assertTrue(selector.isAdded());
    }

    /**
     * The package is installed in the shadow package manager as well as added as a provider row,
     * with both the shown title and its normalized form.
     */
    static void addApp(String title, String packageName, int game) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        ContentValues values = new ContentValues();
        values.put("TITLE_ON_DEVICE", title);
        values.put("TITLE_ON_DEVICE_NO_ACCENT", text.TextHelpers.normalize(title));
        values.put("PACKAGE_NAME", packageName);
        values.put("CLASS_NAME", packageName + ".Main");
        values.put("IS_GAME", game);
        RuntimeEnvironment.getApplication().getContentResolver().insert(ApplicationsConstants.CONTENT_URI, values);
    }

    static Object settle(MessagesActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getCurrentFragment();
    }

    static int settleCount(MessagesActivity activity, SharedApplicationsSelectorFragment selector) {
        // A hundred rounds with a 10 ms sleep give work posted from other threads at least one
        // second to reach the main looper.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException ignored) {
            }
        }
        GridView grid = selector.binding.list;
        // An exact 800 by 1600 measure and layout creates the grid's child views; without it
        // getChildAt returns null.
        grid.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 800, 1600);
        return grid.getAdapter().getCount();
    }

    /**
     * Reads a laid-out child, so it is valid only after settleCount.
     */
    static String title(GridView grid, int position) {
        return ((TextView) grid.getChildAt(position).findViewById(core.IdResources.shared_selector_fragment_list_item_title)).getText().toString();
    }
}
