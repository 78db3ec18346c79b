/*
 * Inflates the selector layout and finds its list view in one step, returning both together.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.seldelin.messages.R;

/**
 * The views of shared_selector_fragment, the contacts selector's layout.
 */
public final class SelectorFragmentBinding {

    public final View root;
    public final ListView listView;

    public SelectorFragmentBinding(View root, ListView listView) {
        this.root = root;
        this.listView = listView;
    }

    public static SelectorFragmentBinding inflate(LayoutInflater inflater, ViewGroup container) {
        // attachToRoot is false, so the view comes back unattached and the caller's container adds
        // it.
        View root = inflater.inflate(R.layout.shared_selector_fragment, container, false);
        // findViewById returns null when the layout has no view with that id. The binding then
        // holds a null listView.
        return new SelectorFragmentBinding(root, root.findViewById(R.id.shared_selector_fragment_list));
    }
}
