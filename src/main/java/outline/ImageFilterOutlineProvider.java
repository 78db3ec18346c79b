/*
 * Gives the wrapped ImageFilterView a rounded-rectangle outline at its current size, ignoring the
 * view passed to getOutline. Type 0 uses getRoundPercent; any other type uses the fixed getRound
 * radius.
 */
package outline;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.constraintlayout.utils.widget.ImageFilterView;

public final class ImageFilterOutlineProvider extends ViewOutlineProvider {
	public final int type;
	public final ImageFilterView view;

    public ImageFilterOutlineProvider(ImageFilterView view, int type) {
		this.type = type;
		this.view = view;
	}
    
    @Override
    public final void getOutline(View view, Outline outline) {
		switch (this.type) {
		case 0:
			int width = this.view.getWidth();
            int height = this.view.getHeight();
            // Radius is min(width, height) × percent / 2: 200x100 with 1.0 gives 50, a full pill.
            outline.setRoundRect(0, 0, width, height, (Math.min(width, height) * this.view.getRoundPercent()) / 2.0f);
            break;
		default:
			outline.setRoundRect(0, 0, this.view.getWidth(), this.view.getHeight(), this.view.getRound());
			break;
		}
      }
  }
