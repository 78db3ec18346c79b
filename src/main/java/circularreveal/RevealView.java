/*
 * Extends Revealable with getters and setters for the reveal circle, scrim color and overlay
 * drawable, plus prepareCache and releaseCache.
 */
package circularreveal;

import android.graphics.drawable.Drawable;

public interface RevealView extends Revealable {
  
  int getCircularRevealScrimColor();
  RevealInfo getRevealInfo();
  void prepareCache();
  void releaseCache();
  void setCircularRevealOverlayDrawable(Drawable drawable);
  void setCircularRevealScrimColor(int color);
  void setRevealInfo(RevealInfo info);
}
