// Stand-in for androidx.core's AccessibilityViewCommand under the name the copied bottom-sheet action uses: the
// command sets the sheet's state.
package viewaction;

import android.view.View;

import androidx.core.view.accessibility.AccessibilityViewCommand;

public interface ViewAction extends AccessibilityViewCommand {
    boolean setSheetState(View view);

    @Override
    default boolean perform(View view, CommandArguments arguments) {
        return setSheetState(view);
    }
}
