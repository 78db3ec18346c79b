// Stand-in for androidx.transition's GhostViewPort (package-private there): the view that draws a ghost, and the
// parent and view of a transition still to be ended.
package ghost;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class GhostViewPort extends View {
    public ViewGroup startParent;
    public View startView;

    public GhostViewPort(Context context) {
        super(context);
    }
}
