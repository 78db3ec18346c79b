/*
 * Paints a soft white radial glow behind a LinearLayout's children while the layout is pressed.
 * onLayout rebuilds the gradient for the current size, setPressed invalidates so the pressed state
 * is redrawn, and onDraw fills the whole area with the gradient before the normal drawing runs.
 */
package com.seldelin.shared.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class LinearLayoutWithGradient extends LinearLayout {
    /**
     * Rebuilt in each onLayout, centered on the view with a radius of 70% of its shorter side.
     */
    public RadialGradient pressGradient;
    public final Paint gradientPaint;
    public Canvas lastCanvas;

    public LinearLayoutWithGradient(final Context context) {
        super(context);

        gradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // A layout drawing nothing of its own would skip onDraw, where the highlight is drawn.
        setWillNotDraw(false);
    }

    public LinearLayoutWithGradient(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        gradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        setWillNotDraw(false);
    }

    public LinearLayoutWithGradient(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);

        gradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        setWillNotDraw(false);
    }

    @Override
    public final void draw(final Canvas canvas) {
        // The canvas of the last frame drawn.
        this.lastCanvas = canvas;

        super.draw(canvas);
    }

    @Override
    public final void onDraw(final Canvas canvas) {
        // Nothing extra is drawn when not pressed, so the layout looks as usual.
        if (isPressed()) {
            final Paint paint = gradientPaint;

            paint.setDither(true);
            paint.setShader(pressGradient);

            // Drawn in onDraw, which runs before the children are drawn, so the glow stays behind
            // them.
            canvas.drawRect(0f, 0f, getWidth(), getHeight(), paint);
        }

        super.onDraw(canvas);
    }

    @Override
    public final void onLayout(
            final boolean changed,
            final int l,
            final int t,
            final int r,
            final int b) {
        super.onLayout(changed, l, t, r, b);

        final int width = r - l;
        final int height = b - t;

        // A 300 by 200 layout gives radius 140 around the center 150, 100.
        final int radius = (int) (Math.min(width, height) * 0.7f);

        // Half-transparent white at the center fades to fully transparent at the radius; CLAMP
        // keeps that transparent edge color beyond it.
        pressGradient = new RadialGradient(
                width / 2,
                height / 2,
                radius,
                new int[]{ 0x88ffffff, 0x00ffffff },
                new float[]{0f, 1f },
                Shader.TileMode.CLAMP
        );
    }

    @Override
    public void setPressed(final boolean pressed) {
        super.setPressed(pressed);

        // Redrawn in the next frame, so the pressed highlight shows or goes.
        invalidate();
    }
}
