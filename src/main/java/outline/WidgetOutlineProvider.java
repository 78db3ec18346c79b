/*
 * Builds outlines for one stored view, chosen by type. Types 0 and 1 treat the view as an
 * ImageFilterButton, with a percent-based or fixed corner radius; any other type treats it as a
 * Chip and copies its chip drawable's outline.
 */
package outline;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.constraintlayout.utils.widget.ImageFilterButton;

import com.google.android.material.chip.Chip;

public final class WidgetOutlineProvider extends ViewOutlineProvider {
	public final int type;
	public final View view;

    /**
     * Unlike the other providers, type comes first here. The view's class must match the type, or
     * the cast in getOutline fails.
     */
    public WidgetOutlineProvider(int type, View view) {
		this.type = type;
		this.view = view;
	}
    
    @Override
    public final void getOutline(View view, Outline outline) {
		switch (this.type) {
		case 0: {
			var button = (ImageFilterButton) this.view;
            int width = button.getWidth();
            int height = button.getHeight();
            // Radius is min(width, height) × percent / 2: 48x48 with 1.0 gives 24, a circle.
            outline.setRoundRect(0, 0, width, height, (Math.min(width, height) * button.getRoundPercent()) / 2.0f);
            break;
		}
		case 1:
			var imageFilterButton = (ImageFilterButton) this.view;
			outline.setRoundRect(0, 0, imageFilterButton.getWidth(), imageFilterButton.getHeight(),
					imageFilterButton.getRound());
			break;
		default:
			android.graphics.drawable.Drawable shape = ((Chip) this.view).getChipDrawable();
            if (shape != null) {
                shape.getOutline(outline);
                break;
            } else {
                // With no chip drawable there is no shape to copy, so the outline is made fully
                // transparent instead.
                outline.setAlpha(0.0f);
                break;
            }
		}
      }
  }
