/*
 * Draws itself from the checked flag alone; both setters store the flag and trigger a redraw.
 */
package com.evroria.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round check mark: a grey ring when unchecked, a filled green disc with a white tick when
 * checked.
 */
public class SmoothCheckBox extends View {

    private boolean checked;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SmoothCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    /**
     * The animate argument is ignored, and the change is drawn at once.
     */
    public void setChecked(boolean checked, boolean animate) {
        setChecked(checked);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = Math.min(getWidth(), getHeight()) / 2f;
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        // The stroke width is a fifth of the radius, so a 40 px view (r = 20) gets 4 px.
        paint.setStrokeWidth(r / 5);
        if (checked) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.parseColor("#25C26E"));
            canvas.drawCircle(cx, cy, r, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.WHITE);
            // Two segments form the tick: one from the left middle down to just left of centre,
            // then one up to the right.
            canvas.drawLine(cx - r / 2, cy, cx - r / 8, cy + r / 3, paint);
            canvas.drawLine(cx - r / 8, cy + r / 3, cx + r / 2, cy - r / 3, paint);
        } else {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.parseColor("#AAAAAA"));
            // The ring is drawn at 90% of the radius so that half the stroke, r/10, stays inside
            // the view.
            canvas.drawCircle(cx, cy, r - r / 10, paint);
        }
    }
}
