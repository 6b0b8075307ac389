package app.drawable;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import com.google.android.material.shape.EdgeTreatment;
import com.google.android.material.shape.ShapePath;

/**
 * Edge treatment that draws a cradle - a rounded cut out in the edge.
 */
public class CradleShape extends EdgeTreatment implements Cloneable {

    public static final int ANGLE_270 = 270;
    public static final int ANGLE_180 = 180;
    public static final int ANGLE_90 = 90;
    public static final int HALF_CIRCLE = 180;

    public float fabRadius;
    public float edgeMargin;
    public float cradleVerticalOffset;
    public float cradleWidth;
    public float horizontalOffset;

    /**
     * Constructs a CradleShape
     *
     * @param fabRadius              added on each side of the cradle width
     * @param edgeMargin             the radius of the rounded corners where the cradle meets the edge
     * @param cradleVerticalOffset   the vertical offset of the cradle, must not be negative
     */
    public CradleShape(
        float fabRadius, float edgeMargin,
        float cradleVerticalOffset) {
        this.fabRadius = fabRadius;
        this.edgeMargin = edgeMargin;
        this.cradleVerticalOffset = cradleVerticalOffset;
        // Zero is accepted and negative values throw.
        if (cradleVerticalOffset < 0) {
            throw new IllegalArgumentException("cradleVerticalOffset must be positive.");
        }
        horizontalOffset = 0f;
    }

    /**
     * Returns the vertical offset of the cradle
     *
     * @return the vertical offset of the cradle
     */
    public float getCradleVerticalOffset() {
        return cradleVerticalOffset;
    }

    public float getFabRadius() {
        return fabRadius;
    }

    public float getEdgeMargin() {
        return edgeMargin;
    }

    /**
     * Returns the width of the cradle
     *
     * @return the width
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public float getCradleWidth() {
        return cradleWidth;
    }

    /**
     * Returns the horizontal offset of the cradle
     *
     * @return the horizontal offset of the cradle
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public float getHorizontalOffset() {
        return horizontalOffset;
    }

    /**
     * Sets the vertical offset of the cradle
     *
     * @param cradleVerticalOffset the vertical offset of the cradle
     */
    public void setCradleVerticalOffset(float cradleVerticalOffset) {
        this.cradleVerticalOffset = cradleVerticalOffset;
    }

    public void setFabRadius(float fabRadius) {
        this.fabRadius = fabRadius;
    }

    public void setEdgeMargin(float edgeMargin) {
        this.edgeMargin = edgeMargin;
    }

    /**
     * Sets the width of the cradle
     *
     * @param cradleWidth the width of the cradle
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public void setCradleWidth(float cradleWidth) {
        this.cradleWidth = cradleWidth;
    }

    public void setHorizontalOffset(float horizontalOffset) {
        this.horizontalOffset = horizontalOffset;
    }

    @Override
    public void getEdgePath(float length, float center, float interpolation, @NonNull ShapePath path) {
        // A zero width draws a straight edge to x = length, with no cut out.
        if (cradleWidth == 0) {
            path.lineTo(length, 0f);
            return;
        }
        // This is half the full cradle span. For example, fabRadius 28 and cradleWidth 8 give (56
        // + 8) / 2 = 32.
        float cradleWidthOverTwo = (fabRadius * 2 + cradleWidth) / 2;
        // interpolation scales the corner margin. Below, it also blends the offset from
        // cradleWidthOverTwo at 0 to cradleVerticalOffset at 1. For example, with interpolation
        // 0.5, half span 32 and offset 8, the result is 16 + 4 = 20.
        float edgeMarginProgress = interpolation * edgeMargin;
        // center gives the cradle centre before horizontalOffset shifts it.
        float centerX = center + horizontalOffset;
        float cradleVerticalOffsetProgress = (1 - interpolation) * cradleWidthOverTwo + (interpolation)
            * cradleVerticalOffset;
        // For example, 20 / 32 = 0.625 stays below 1, so the cradle is drawn. At interpolation 0 the
        // ratio is exactly 1.
        float cradleRatio = cradleVerticalOffsetProgress / cradleWidthOverTwo;
        if (cradleRatio >= 1) {
            // the cradle is not visible once its vertical offset reaches its radius
            path.lineTo(length, 0f);
            return;
        }
        // This is the distance from the cradle centre to each corner arc centre. For example,
        // edgeMargin 4 with interpolation 0.5 gives 32 + 2 = 34, and 20 + 2 = 22 vertically, so
        // cradleX = sqrt(1156 - 484) ≈ 25.9.
        float cradleRadius = cradleWidthOverTwo + edgeMarginProgress;
        float cradleVerticalOffsetWithMargin = cradleVerticalOffsetProgress + edgeMarginProgress;
        // We use the pythagorean theorem to calculate cradleX
        // cradleRadius^2 = cradleX^2 + cradleVerticalOffsetWithMargin^2
        float cradleX = (float) Math.sqrt(
            (cradleRadius * cradleRadius - cradleVerticalOffsetWithMargin
                * cradleVerticalOffsetWithMargin));
        float cradleLeftX = centerX - cradleX;
        float cradleRightX = centerX + cradleX;
        // This is the angle from vertical to each corner centre. The corner arcs sweep this much,
        // and the main arc sweeps -2 × cradleDegree.
        float cradleDegree = (float) Math.toDegrees(
            Math.atan(cradleX / cradleVerticalOffsetWithMargin));
        float cradleLeftDegree = ANGLE_90 - cradleDegree;
        path.lineTo(cradleLeftX, 0f);
        // The left corner arc starts at 270 and turns cradleDegree into the cut out.
        path.addArc(
            cradleLeftX - edgeMarginProgress,
            0,
            cradleLeftX + edgeMarginProgress,
            2 * edgeMarginProgress,
            ANGLE_270,
            cradleDegree);
        // The main arc is centred cradleVerticalOffsetProgress off the edge. Its negative sweep
        // from 90 + cradleDegree traces the lowest part of the circle from left to right.
        path.addArc(
            centerX - cradleWidthOverTwo,
            -cradleWidthOverTwo - cradleVerticalOffsetProgress,
            centerX + cradleWidthOverTwo,
            cradleWidthOverTwo - cradleVerticalOffsetProgress,
            ANGLE_180 - cradleLeftDegree,
            2 * cradleLeftDegree - ANGLE_180);
        // The right corner arc mirrors the left one and ends back at 270 on the edge.
        path.addArc(
            cradleRightX - edgeMarginProgress,
            0,
            cradleRightX + edgeMarginProgress,
            2 * edgeMarginProgress,
            ANGLE_270 - cradleDegree,
            cradleDegree);
        path.lineTo(length, 0f);
    }

}
