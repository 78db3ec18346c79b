package elevation;

import android.content.Context;
import android.graphics.Color;

import app.resources.Attr;

import toasts.Toasts;

import com.google.android.material.color.MaterialColors;

import androidx.core.graphics.ColorUtils;

/**
 * Provider for computing an elevation overlay for a surface based on its elevation. The overlay is
 * only applied to the theme's surface color, and only when elevation overlays are enabled in the
 * theme.
 */
public final class ElevationOverlayProvider {

  /** Alpha used when compositing the overlay accent color. */
  public static final int ELEVATION_SCALE = (int) Math.round(51 * 0.1);

  /** Flag indicating whether elevation overlays should be applied, based on the current theme. */
  public final boolean elevationOverlayEnabled;
  /** Color blended into the surface color as the elevation overlay. */
  public final int elevationOverlayColor;
  /**
   * Accent color composited at {@link #ELEVATION_SCALE} alpha over the overlaid surface color.
   */
  public final int elevationOverlayAccentColor;
  /** The ColorInt background color onto which any elevation overlay would be drawn and blended. */
  public final int surfaceColor;
  /** The display density used for converting dip elevation to pixels. */
  public final float displayDensity;

  /** Construct a provider using default theme attribute values. */
  public ElevationOverlayProvider(Context context) {
    // Each attribute lookup is given false or 0 as its fallback value, and these are the values
    // used when the theme does not set the attribute.
    boolean elevationOverlayEnabled = Toasts.resolveBoolean(context, Attr.elevationOverlayEnabled, false);
    int elevationOverlayColor = MaterialColors.getColor(context, Attr.elevationOverlayColor, 0);
    int elevationOverlayAccentColor = MaterialColors.getColor(context, Attr.elevationOverlayAccentColor, 0);
    int colorSurface = MaterialColors.getColor(context, Attr.colorSurface, 0);
    float displayDensity = context.getResources().getDisplayMetrics().density;
    this.elevationOverlayEnabled = elevationOverlayEnabled;
    this.elevationOverlayColor = elevationOverlayColor;
    this.elevationOverlayAccentColor = elevationOverlayAccentColor;
    this.surfaceColor = colorSurface;
    this.displayDensity = displayDensity;
  }


  /**
   * Calculates the translucent version of the input {@code backgroundColor} given an {@code
   * elevation}, using an overlay with the overlay color at an opacity based on the value of
   * {@code elevation}.
   *
   * @return the color to draw in order to give the perception of the background having the {@code
   *     elevation} value.
   */
  public int blendElevationOverlay(int backgroundColor, float elevation) {

    // Only the surface color gets an overlay, and only when overlays are enabled
    if (!elevationOverlayEnabled
        || ColorUtils.setAlphaComponent(backgroundColor, 255) != surfaceColor) {
      // Alpha is forced to 255 before comparing, so a translucent copy of the surface color still
      // gets an overlay. Any other color is returned unchanged.
      return backgroundColor;
    }

    // Overlay fraction grows logarithmically with the elevation in dips, capped at 1
    float overlayFactor;
    // A non-positive density or elevation gives no overlay. This avoids dividing by zero and
    // taking log1p of values at or below -1.
    if (displayDensity <= 0 || elevation <= 0) {
      overlayFactor = 0;
    } else {
      float x = elevation / displayDensity;
      // x is the elevation in dips. For example, x = 1 gives (4.5 * 0.693 + 2) / 100 ≈ 0.051, and
      // x = 8 gives (4.5 * 2.197 + 2) / 100 ≈ 0.119. The cap at 1 is reached only when x is around
      // 3e9.
      overlayFactor = (4.5F * (float) Math.log1p(x) + 2F) / 100.0F;
    }
    overlayFactor = Math.min(overlayFactor, 1.0f);

    // The original alpha is read before blending on an opaque copy, so it can be restored on the
    // result.
    int backgroundColorAlpha = Color.alpha(backgroundColor);
    // Blend the overlay color into the opaque background color at the computed fraction.
    int compositeBackgroundColor =
        MaterialColors.layer(
            ColorUtils.setAlphaComponent(backgroundColor, 255), elevationOverlayColor, overlayFactor);

    // Tint with the accent color when an overlay is present.
    if (overlayFactor > 0 && elevationOverlayAccentColor != 0) {
      // ELEVATION_SCALE is round(51 * 0.1) = 5, so the accent is laid over the blend at alpha
      // 5/255, about 2%. A zero factor or an accent of 0 skips this step.
      compositeBackgroundColor =
          ColorUtils.compositeColors(
              ColorUtils.setAlphaComponent(elevationOverlayAccentColor, ELEVATION_SCALE),
              compositeBackgroundColor);
    }

    // Translate the resulting color to a translucent color of the same alpha value as the
    // original background color.
    return ColorUtils.setAlphaComponent(compositeBackgroundColor, backgroundColorAlpha);
  }


}
