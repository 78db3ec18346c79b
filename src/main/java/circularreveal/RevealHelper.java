/*
 * Draws a Revealable view, then a scrim and an optional overlay drawable, and holds the current
 * reveal circle (center and radius). setRevealInfo stores the circle in the helper's own
 * RevealInfo and swaps the radius for Float.MAX_VALUE once it reaches the farthest corner; draw,
 * isRevealed and copyRevealInfo all read that sentinel. Each setter invalidates the view so the
 * next draw uses the new state. The widget must also be a View, since the constructor casts it.
 */
package circularreveal;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import app.util.AndroidHelper;

public final class RevealHelper {
  public final Revealable widget;
  /**
   * The same object as widget, cast once so size queries and invalidate can be called on it.
   */
  public final View view;
  
  public Drawable overlayDrawable;
  public final Paint scrimPaint;
  public RevealInfo revealInfo;

  public RevealHelper(Revealable widget) {
    this.widget = widget;
    this.view = (View) widget;
    // Lets the View's own draw pass run, since the scrim and overlay are painted during it.
    this.view.setWillNotDraw(false);
    new Path();
    new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
    // Starts transparent, so draw paints no scrim until setScrimColor supplies a color with
    // non-zero alpha.
    scrimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    scrimPaint.setColor(Color.TRANSPARENT);
  }

  public final void draw(Canvas canvas) {
      RevealInfo revealInfo = this.revealInfo;
      // a radius of Float.MAX_VALUE marks the view as fully revealed
      boolean revealing = revealInfo != null && revealInfo.radius != Float.MAX_VALUE;
	  Revealable widget = this.widget;
	  View view = this.view;
      if (revealing) {
          widget.draw(canvas);
          if (Color.alpha(scrimPaint.getColor()) != 0) {
              canvas.drawRect(0.0f, 0.0f, view.getWidth(), view.getHeight(), scrimPaint);
          }
      } else {
          widget.draw(canvas);
          if (Color.alpha(scrimPaint.getColor()) != 0) {
              canvas.drawRect(0.0f, 0.0f, view.getWidth(), view.getHeight(), scrimPaint);
          }
      }

      // draw the overlay centered on the reveal center
      Drawable drawable = overlayDrawable;
      // The overlay is placed by the reveal center, so nothing is drawn without revealInfo. With
      // 40x40 bounds and center (100, 60) the canvas moves by (80, 40), centering the drawable;
      // translating back keeps later drawing unshifted.
      if (drawable != null && this.revealInfo != null) {
        Rect bounds = drawable.getBounds();
        float width = this.revealInfo.centerX - ((float) bounds.width()) / 2.0F;
        float height = this.revealInfo.centerY - ((float) bounds.height()) / 2.0F;
        canvas.translate(width, height);
        overlayDrawable.draw(canvas);
        canvas.translate(-width, -height);
      }
    }
  
  public final int getScrimColor() {
    return scrimPaint.getColor();
  }

  /**
   * Returns a new object, so callers can change it without touching the helper's state. The
   * fully-revealed sentinel is replaced by getMaxCornerDistance for the center and the current
   * view size, giving callers a real radius.
   */
  public final RevealInfo copyRevealInfo() {
    if (revealInfo == null) {
      return null;
    }
    RevealInfo cir = new RevealInfo(revealInfo);
    boolean fullyRevealed = cir.radius == Float.MAX_VALUE;
    if (fullyRevealed) {
      float centerX = cir.centerX;
      float centerY = cir.centerY;
      View view = this.view;
      cir.radius = AndroidHelper.getMaxCornerDistance(centerX, centerY, view.getWidth(), view.getHeight());
    }
    return cir;
  }

  /**
   * True only when the widget reports ready and no reveal is in progress, that is revealInfo is
   * null or holds the sentinel radius.
   */
  public final boolean isRevealed() {
    boolean result;
    boolean widgetReady = widget.isReady();
    RevealInfo cir = this.revealInfo;
    boolean revealActive = cir != null && cir.radius != Float.MAX_VALUE;
    if (!revealActive && widgetReady) {
    	result = true;
    } else {
    	result = false;
    }
    return result;
}
  
  public final void setOverlayDrawable(Drawable drawable) {
    overlayDrawable = drawable;
    view.invalidate();
  }
  
  public final void setScrimColor(int color) {
    scrimPaint.setColor(color);
    view.invalidate();
  }
  
  /**
   * Null clears the circle. The first non-null value is copied, so the caller's object is never
   * kept; later values overwrite the kept object's fields in place.
   */
  public final void setRevealInfo(RevealInfo info) {
    View view = this.view;
    if (info == null) {
    	this.revealInfo = null;
    } else {
        RevealInfo revealInfo = this.revealInfo;
        if (revealInfo == null) {
        	this.revealInfo = new RevealInfo(info);
        } else {
            float x = info.centerX;
            float y = info.centerY;
            float radius = info.radius;
            revealInfo.centerX = x;
            revealInfo.centerY = y;
            revealInfo.radius = radius;
        }

        // a radius reaching the farthest corner counts as fully revealed
        float paddedRadius = info.radius + 1.0e-4f;
        boolean coversView = paddedRadius >= AndroidHelper.getMaxCornerDistance(info.centerX, info.centerY, view.getWidth(), view.getHeight());
        if (coversView) {
            this.revealInfo.radius = Float.MAX_VALUE;
        }
    }
    view.invalidate();
  }
}
