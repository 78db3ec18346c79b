/*
 * Gives the wrapped MotionButton a rounded-rectangle outline at its current size, ignoring the
 * view passed to getOutline. Type 0 uses getRoundPercent; any other type uses the fixed getRound
 * radius.
 */
package outline;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.constraintlayout.utils.widget.MotionButton;

public final class MotionButtonOutlineProvider extends ViewOutlineProvider {
	public final int type;
    public final MotionButton button;
    
    public MotionButtonOutlineProvider(MotionButton button, int type) {
		this.type = type;
		this.button = button;
	}
    
    @Override
    public final void getOutline(View view, Outline outline) {
		switch (this.type) {
		case 0:
			int width = this.button.getWidth();
            int height = this.button.getHeight();
            // Radius is min(width, height) × percent / 2: 120x80 with 0.5 gives 20.
            outline.setRoundRect(0, 0, width, height, (Math.min(width, height) * this.button.getRoundPercent()) / 2.0f);
            break;
		default:
			outline.setRoundRect(0, 0, this.button.getWidth(), this.button.getHeight(), this.button.getRound());
			break;
		}
      }
  }
