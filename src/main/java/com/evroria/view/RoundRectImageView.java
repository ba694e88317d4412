/*
 * Clips the ImageView's normal drawing to a rectangle with 6 dp rounded corners.
 */
package com.evroria.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView whose picture is clipped to a rectangle with rounded corners.
 */
public class RoundRectImageView extends ImageView {

    private final Path clipPath = new Path();
    private final float radius;

    public RoundRectImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = 6 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The path is rebuilt on every draw from the current size, so resizing needs no extra
        // step.
        clipPath.reset();
        clipPath.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radius, radius, Path.Direction.CW);
        // save and restore limit the clip to this draw, keeping it off whatever the canvas draws
        // next.
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
