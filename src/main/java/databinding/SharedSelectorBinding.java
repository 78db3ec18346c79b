/*
 * Holds the four views of the shared selector layout so that the messages list can reach them
 * without looking each one up again. The static factory inflates the layout once and finds each
 * child by its id. The constructor takes views that were already found.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.seldelin.messages.R;

/**
 * The views of shared_selector_fragment that the messages list binds: the list, the filter field
 * and the info view.
 */
public final class SharedSelectorBinding {

    public final View rootView;
    public final ListView listView;
    public final EditText filterText;
    public final View infoView;

    public SharedSelectorBinding(View rootView, ListView listView, EditText filterText, View infoView) {
        this.rootView = rootView;
        this.listView = listView;
        this.filterText = filterText;
        this.infoView = infoView;
    }

    /**
     * The layout is inflated with attachToRoot false, so container only supplies the layout
     * parameters and the caller must add rootView to a parent itself. findViewById is generic, so
     * each child is typed by the constructor parameter it fills and needs no cast.
     */
    public static SharedSelectorBinding inflate(LayoutInflater inflater, ViewGroup container) {
        View root = inflater.inflate(R.layout.shared_selector_fragment, container, false);
        return new SharedSelectorBinding(root, root.findViewById(R.id.shared_selector_fragment_list),
                root.findViewById(R.id.shared_selector_fragment_filter_edit_text), root.findViewById(R.id.shared_selector_fragment_info));
    }
}
