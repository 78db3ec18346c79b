// Stand-in for Material's FloatingActionButtonImpl (package-private there): the button's view and the rotation last
// seen, with the reaction to a new rotation left to the kind of button.
package fab;

import android.view.View;

public abstract class FloatingActionButtonImpl {
    public final View view;
    public float rotation;

    protected FloatingActionButtonImpl(View view) {
        this.view = view;
        this.rotation = view.getRotation();
    }

    public abstract void onRotationChanged();
}
