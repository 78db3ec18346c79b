/*
 * Keeps the stack inside LiveData so that observers can react to it. addItem changes the same
 * Stack object in place, then sets it again, because a push on its own notifies no one.
 */
package components;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.seldelin.shared.navigation.NavigationItem;

import java.util.List;
import java.util.Stack;

/**
 * The navigation stack of a BaseActivity, kept across configuration changes. Index 0 is the
 * bottom of the stack (home for apps other than Home), the top is the item shown.
 */
public class NavigationModel extends ViewModel {
    /**
     * Starts as an empty stack, so getValue is not null unless someone sets null.
     */
    public final MutableLiveData<Stack<NavigationItem>> backStack = new MutableLiveData<>(new Stack<>());
    /**
     * False until the activity has added its first items to this model.
     */
    public final MutableLiveData<Boolean> firstRunDone = new MutableLiveData<>(false);

    /**
     * Pushes the item and publishes the stack again so observers redraw the navigation bar.
     */
    public void addItem(NavigationItem item) {
        Stack<NavigationItem> stack = backStack.getValue();
        stack.push(item);
        // Sets the same object again only to trigger observers. LiveData's setValue must be called
        // on the main thread.
        backStack.setValue(stack);
    }

    public List<NavigationItem> getItems() {
        // Returns the live Stack itself as a List. Changes made through it alter the model but
        // notify no observer.
        return backStack.getValue();
    }

    /**
     * The top of the stack, or null when it is empty.
     */
    public NavigationItem getCurrentItem() {
        Stack<NavigationItem> stack = backStack.getValue();
        // peek gives the most recently pushed item without removing it.
        return stack == null || stack.isEmpty() ? null : stack.peek();
    }
}
