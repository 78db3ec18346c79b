// Stand-in for appcompat's ScrollingTabContainerView with its package-private tab selector open under its R8 name b.
package widget;

import android.content.Context;
import android.widget.HorizontalScrollView;

public class ScrollingTabContainerView extends HorizontalScrollView {
    public Runnable b;

    public ScrollingTabContainerView(Context context) {
        super(context);
    }
}
