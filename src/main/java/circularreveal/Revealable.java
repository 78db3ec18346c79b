/*
 * The two calls RevealHelper makes on its widget: draw onto a canvas, and report readiness.
 */
package circularreveal;

import android.graphics.Canvas;

public interface Revealable {
  void draw(Canvas canvas);
  boolean isReady();
}
