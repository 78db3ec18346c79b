/*
 * Adapts View attributes to FloatPropertyCompat so a dynamic animation can drive them. getValue
 * and setValue cast the target to View and delegate to readProperty and writeProperty, which
 * choose the attribute from propertyId.
 */
package app.animation;

import android.view.View;

import androidx.dynamicanimation.animation.FloatPropertyCompat;

public final class ViewProperty extends FloatPropertyCompat<Object> {
    /**
     * Fixed at construction; 2 and 8 to 11 map to alpha, scaleX, scaleY, rotation and rotationX,
     * and anything else to rotationY.
     */
    public final int propertyId;

    public ViewProperty(String propertyName, int propertyId) {
        super(propertyName);
        this.propertyId = propertyId;
    }

    @Override
    public final float getValue(Object object) {
        // Every branch makes the same call; the cast means a target that is not a View throws
        // ClassCastException.
        switch (propertyId)
        {
          case 2:
            return readProperty((View) object);
          case 8:
            return readProperty((View) object);
          case 9:
            return readProperty((View) object);
          case 10:
            return readProperty((View) object);
          case 11:
            return readProperty((View) object);
          default:
            return readProperty((View) object);
        }
    }

    @Override
    public final void setValue(Object object, float value) {
        // Casts to View like getValue and hands the value on without any range check, so an alpha
        // of 1.5 reaches setAlpha unchanged.
        switch (propertyId)
        {
          case 2:
            writeProperty((View) object, value);
            return;
          case 8:
            writeProperty((View) object, value);
            return;
          case 9:
            writeProperty((View) object, value);
            return;
          case 10:
            writeProperty((View) object, value);
            return;
          case 11:
            writeProperty((View) object, value);
            return;
          default:
            writeProperty((View) object, value);
            return;
        }
    }


    // the view property is selected by propertyId; any other id means rotationY
    public final float readProperty(View object) {
        switch (propertyId)
        {
          case 2:
            return object.getAlpha();
          case 8:
            return object.getScaleX();
          case 9:
            return object.getScaleY();
          case 10:
            return object.getRotation();
          case 11:
            return object.getRotationX();
          default:
            return object.getRotationY();
        }
    }

    /**
     * Uses the same id-to-attribute mapping as readProperty, so a value read and written back
     * through one instance lands on the same attribute.
     */
    public final void writeProperty(View object, float value) {
        switch (propertyId)
        {
          case 2:
            object.setAlpha(value);
            return;
          case 8:
            object.setScaleX(value);
            return;
          case 9:
            object.setScaleY(value);
            return;
          case 10:
            object.setRotation(value);
            return;
          case 11:
            object.setRotationX(value);
            return;
          default:
            object.setRotationY(value);
            return;
        }
    }
}
