// Example of the caller's part of the shared application selector, as another Seldelin app
// subclasses it: an empty extra panel, a title and an empty-list message.
package com.seldelin.host;

import android.widget.LinearLayout;

import com.seldelin.shared.applications.fragment.SharedApplicationsSelectorFragment;

public final class ExampleApplicationsSelectorFragment extends SharedApplicationsSelectorFragment {
    @Override
    public LinearLayout createAdditionalPanel() {
        return new LinearLayout(requireContext());
    }

    @Override
    public String getScreenTitle() {
        return "Applications";
    }

    @Override
    public String getEmptyMessage() {
        return "No application";
    }
}
