/*
 * Gives the wrapped MotionLabel a rounded-rectangle outline at its current size, ignoring the view
 * passed to getOutline. Type 0 uses getRoundPercent; any other type uses the fixed getRound
 * radius.
 */
package outline;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.constraintlayout.utils.widget.MotionLabel;

public final class MotionLabelOutlineProvider extends ViewOutlineProvider {
	public final int type;
    public final MotionLabel label;
    
    public MotionLabelOutlineProvider(MotionLabel label, int type) {
		this.type = type;
		this.label = label;
	}
    
    @Override
    public final void getOutline(View view, Outline outline) {
		switch (this.type) {
		case 0:
			int width = this.label.getWidth();
            int height = this.label.getHeight();
            // Radius is min(width, height) × percent / 2: 300x60 with 1.0 gives 30, fully round
            // ends.
            outline.setRoundRect(0, 0, width, height, (Math.min(width, height) * this.label.getRoundPercent()) / 2.0f);
            break;
		default:
			outline.setRoundRect(0, 0, this.label.getWidth(), this.label.getHeight(), this.label.getRound());
			break;
		}
      }
  }
