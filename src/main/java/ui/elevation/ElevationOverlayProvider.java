package ui.elevation;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.core.graphics.ColorUtils;

import com.google.android.material.R;

import com.google.android.material.color.MaterialColors;
import com.google.android.material.internal.ViewUtils;
import com.google.android.material.resources.MaterialAttributes;

/**
 * Provides elevation overlay functionality.
 *
 * <p>An elevation overlay is a semi-transparent color drawn on top of a surface that represents the
 * amount of elevation that the surface has.
 */
public class ElevationOverlayProvider {

  public final boolean elevationOverlayEnabled;

  @ColorInt public final int overlayColor;

  @ColorInt public final int surfaceColor;

  public final float displayDensity;

  /**
   * fraction = (ln(1 + elevation / density) * 4.5 + 2) / 100. For example, elevation 16 at density
   * 2 gives ln(9) ≈ 2.197, so (9.89 + 2) / 100 ≈ 0.119 and an alpha of 30.
   */
  public static final float SCALE_FACTOR = 4.5f;
  public static final float SCALE_OFFSET = 2.0f;

  public ElevationOverlayProvider(@NonNull Context context) {
    // Missing theme attributes fall back to disabled, and to 0 for both colors.
    this.elevationOverlayEnabled = MaterialAttributes.resolveBoolean(context,
        R.attr.elevationOverlayEnabled, false);
    this.overlayColor = MaterialColors.getColor(context, R.attr.elevationOverlayColor, 0);
    this.surfaceColor = MaterialColors.getColor(context, R.attr.colorSurface, 0);
    this.displayDensity = context.getResources().getDisplayMetrics().density;
  }

  private boolean isSurfaceColor(@ColorInt int color) {
    // The alpha of the candidate is forced to 255, so a translucent background matches on RGB
    // alone. surfaceColor is compared with its own alpha as resolved.
    return ColorUtils.setAlphaComponent(color, 255) == surfaceColor;
  }

  /**
   * Calculates an alpha channel value based on a provided elevation.
   *
   * @param elevation Elevation measurement that will be translated to an alpha value.
   * @return An alpha channel value in the range 0-255, representing the desired amount of overlay
   *     where 0 is no overlay and 255 is a completely opaque overlay.
   */
  public int getOverlayAlpha(float elevation) {
    float alphaRatio = calculateOverlayFraction(elevation);
    return Math.round(alphaRatio * 255);
  }

  /** Returns the overlay fraction, at most 1, for the given {@code elevation}. */
  public float calculateOverlayFraction(float elevation) {
    // Zero or negative elevation, or a non-positive density, gives 0, meaning no overlay. The
    // result is capped at 1.
    return (this.displayDensity > 0 && elevation > 0)
        ? Math.min(
            ((float) Math.log1p(elevation / this.displayDensity) * SCALE_FACTOR + SCALE_OFFSET) / 100f,
            1f)
            : 0;
  }

  /**
   * Overlays the given {@code overlayColor} on the given {@code backgroundColor} based on the {@code
   * elevation}.
   */
  @ColorInt
  public int compositeOverlay(@ColorInt int backgroundColor, float elevation) {
    final float overlayFraction = calculateOverlayFraction(elevation);
    final int backgroundAlpha = Color.alpha(backgroundColor);
    // The overlay is layered onto an opaque copy of the background. The original alpha is then put
    // back, so the background's transparency survives compositing.
    final int backgroundOpaque = ColorUtils.setAlphaComponent(backgroundColor, 255);
    int compositeOpaque = MaterialColors.layer(backgroundOpaque, overlayColor, overlayFraction);
    return ColorUtils.setAlphaComponent(compositeOpaque, backgroundAlpha);
  }

  /**
   * Overlays the given {@code overlayColor} on the given {@code backgroundColor} based on the {@code
   * elevation} and the provided surface.
   */
  @ColorInt
  public int compositeOverlayForView(
      @ColorInt int backgroundColor, float elevation, @NonNull View view) {
    // Ancestor elevation is added so the overlay reflects the view's absolute height, not just its
    // own.
    return compositeOverlay(backgroundColor, elevation + getParentAbsoluteElevation(view));
  }

  /**
   * Overlays the given {@code overlayColor} on the given {@code backgroundColor} based on the {@code
   * elevation} only when current value of elevation overlay is enabled and {@code backgroundColor}
   * is equivalent to the {@code surfaceColor}. Otherwise, returns {@code backgroundColor}
   * unchanged.
   */
  @ColorInt
  public int compositeOverlayIfNeeded(@ColorInt int backgroundColor, float elevation) {
    // The background is returned untouched when overlays are off or the color is not the surface
    // color.
    return elevationOverlayEnabled && isSurfaceColor(backgroundColor)
        ? compositeOverlay(backgroundColor, elevation)
        : backgroundColor;
  }

  /**
   * @return Overlays the given {@code overlayColor} on the given {@code backgroundColor} based on
   *     the {@code elevation} and the provided surface only when current value of elevation overlay
   *     is enabled and {@code backgroundColor} is equivalent to the {@code colorSurface} value.
   *     Otherwise, returns {@code backgroundColor} unchanged.
   */
  @ColorInt
  public int compositeOverlayIfNeededForView(
      @ColorInt int backgroundColor, float elevation, @NonNull View view) {
    return compositeOverlayIfNeeded(backgroundColor, elevation + getParentAbsoluteElevation(view));
  }

  /** @return the color to apply to surfaces at the specified {@code elevation}. */
  @ColorInt
  public int getElevatedSurfaceColor(float elevation) {
    return compositeOverlayIfNeeded(surfaceColor, elevation);
  }

  /** @return the color to apply to surfaces {@code elevation} higher than their parent view. */
  @ColorInt
  public int getElevatedSurfaceColorForView(float elevation, @NonNull View view) {
    return getElevatedSurfaceColor(elevation + getParentAbsoluteElevation(view));
  }

  public float getParentAbsoluteElevation(@NonNull View view) {
    return ViewUtils.getParentAbsoluteElevation(view);
  }

  /** @return the overlay color. */
  @ColorInt
  public int getOverlayColor() {
    return this.overlayColor;
  }

  /** @return the surface color. */
  @ColorInt
  public int getSurfaceColor() {
    return this.surfaceColor;
  }

  public boolean isThemeElevationOverlayEnabled() {
    return this.elevationOverlayEnabled;
  }

}
