// Stand-in for dynamicanimation's SpringAnimation with the members the copied frame callback reads (package-private
// in the library): the animated property of a target, its value and velocity, the spring and the animation's state.
package app.animation;

import androidx.dynamicanimation.animation.FloatPropertyCompat;

import java.util.ArrayList;

public final class SpringAnimation implements AnimationCallback {
    public final Object target;
    public final FloatPropertyCompat<Object> property;
    public final SpringForce spring = new SpringForce();
    public final ArrayList endListeners = new ArrayList();
    public float value;
    public float velocity;
    /** A target set while running, taken up on the next frame; Float.MAX_VALUE when none. */
    public float pendingPosition = Float.MAX_VALUE;
    public boolean endRequested;
    public boolean running;
    public boolean startValueSet;
    public long lastFrameTime;

    public SpringAnimation(Object target, FloatPropertyCompat<Object> property) {
        this.target = target;
        this.property = property;
    }

    /**
     * Only writes the property, whereas dynamicanimation's setPropertyValue also calls every
     * update listener.
     */
    public void setPropertyValue(float value) {
        property.setValue(target, value);
    }
}
