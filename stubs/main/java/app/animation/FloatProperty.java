// Stand-in for dynamicanimation's FloatPropertyCompat under the name the copied view property uses; the real class underneath.
package app.animation;

import androidx.dynamicanimation.animation.FloatPropertyCompat;

public abstract class FloatProperty extends FloatPropertyCompat<Object> {
    protected FloatProperty(String name) {
        super(name);
    }
}
