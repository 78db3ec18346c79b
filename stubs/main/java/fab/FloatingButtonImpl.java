// Stand-in for Material's FloatingActionButtonImpl (package-private there) under the name the copied pre-draw
// listener uses: the button's view and the rotation last seen, with the reaction to a new rotation left to the kind of button.
package fab;

import android.view.View;

public abstract class FloatingButtonImpl {
    public final View view;
    public float rotation;

    protected FloatingButtonImpl(View view) {
        this.view = view;
        this.rotation = view.getRotation();
    }

    public abstract void onRotationChanged();
}
