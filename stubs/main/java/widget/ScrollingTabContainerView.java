// Stand-in for appcompat's ScrollingTabContainerView with its package-private tab selector open.
package widget;

import android.content.Context;
import android.widget.HorizontalScrollView;

public class ScrollingTabContainerView extends HorizontalScrollView {
    public Runnable tabSelector;

    public ScrollingTabContainerView(Context context) {
        super(context);
    }
}
