/*
 * Copies library and app theme attribute ids into one place, so the overlay code can resolve them
 * without naming each R class.
 */
package app.resources;

/**
 * Theme attributes that the elevation overlay reads, by their resource ids.
 */
public abstract class Attr {
	public static final int colorSurface = com.google.android.material.R.attr.colorSurface;
	public static final int elevationOverlayEnabled = com.google.android.material.R.attr.elevationOverlayEnabled;
	public static final int elevationOverlayColor = com.google.android.material.R.attr.elevationOverlayColor;
	public static final int elevationOverlayAccentColor = com.seldelin.messages.R.attr.elevationOverlayAccentColor;
}
