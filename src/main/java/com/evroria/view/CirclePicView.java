/*
 * All drawing and cropping share one matrix that maps bitmap pixels into view coordinates.
 * setBitmap and size changes clear mFitted, and the next onDraw or toRoundBitmap refits the matrix
 * so the picture covers the circle. Drags then add translations to that matrix. toRoundBitmap
 * replays the same matrix on an offscreen canvas, so the crop matches what the circle shows on
 * screen.
 */
package com.evroria.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Avatar cropper of CutAvatarActivity: shows the picture under a circular window, lets the user
 * drag it, and hands back the part inside the circle as a round bitmap.
 */
public class CirclePicView extends View {

    private Bitmap mBitmap;
    private final Matrix mMatrix = new Matrix();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint mMaskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Stays false until fit() has set the matrix for the current bitmap and view size.
     */
    private boolean mFitted;
    /**
     * Finger position at the previous event; each drag moves the picture by the difference.
     */
    private float mLastX, mLastY;

    public CirclePicView(Context context) {
        super(context);
    }

    public CirclePicView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        mFitted = false;
        invalidate();
    }

    private float radius() {
        // The circle's radius is 40% of the shorter side, so a 1080x1000 view gives 0.4 * 1000 =
        // 400.
        return Math.min(getWidth(), getHeight()) * 0.4f;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Forces a refit, which also discards any drag offset, because the circle's size and
        // centre depend on the view size.
        mFitted = false;
    }

    /** Scales the picture so that it just covers the circle, centred in the view. */
    private void fit() {
        float d = 2 * radius();
        // The larger ratio makes the bitmap's shorter side equal the diameter. With an 800
        // diameter, 1600x1200 gives max(0.5, 0.667) = 0.667, which scales it to 1067x800.
        float scale = Math.max(d / mBitmap.getWidth(), d / mBitmap.getHeight());
        mMatrix.setScale(scale, scale);
        // The translation is applied after the scale, so it centres the scaled size in the view.
        mMatrix.postTranslate((getWidth() - mBitmap.getWidth() * scale) / 2,
                (getHeight() - mBitmap.getHeight() * scale) / 2);
        mFitted = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBitmap == null) {
            return;
        }
        if (!mFitted) {
            fit();
        }
        canvas.drawBitmap(mBitmap, mMatrix, mPaint);

        // Dims everything outside the circle and outlines it.
        Path outside = new Path();
        outside.addCircle(getWidth() / 2f, getHeight() / 2f, radius(), Path.Direction.CW);
        // INVERSE_EVEN_ODD fills everything outside the circle, so only the surroundings are
        // dimmed.
        outside.setFillType(Path.FillType.INVERSE_EVEN_ODD);
        mMaskPaint.setStyle(Paint.Style.FILL);
        mMaskPaint.setColor(0xAA000000);
        canvas.drawPath(outside, mMaskPaint);
        mMaskPaint.setStyle(Paint.Style.STROKE);
        // Sets a 2 dp outline width, converted to pixels with the screen density.
        mMaskPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        mMaskPaint.setColor(Color.WHITE);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius(), mMaskPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mBitmap == null) {
            // Without a picture, touches are not consumed.
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                mLastY = event.getY();
                // Returning true for DOWN is needed to receive the MOVE events that follow.
                return true;
            case MotionEvent.ACTION_MOVE:
                // The picture moves with the finger but always keeps the circle covered.
                RectF rect = new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
                // Maps the bitmap rectangle through the matrix to get the picture's current
                // on-screen bounds.
                mMatrix.mapRect(rect);
                float r = radius(), cx = getWidth() / 2f, cy = getHeight() / 2f;
                // Clamps the finger delta so no picture edge can cross into the circle. With the
                // left edge at cx-r-10, a +30 drag moves only 10.
                float dx = Math.max(cx + r - rect.right, Math.min(cx - r - rect.left, event.getX() - mLastX));
                float dy = Math.max(cy + r - rect.bottom, Math.min(cy - r - rect.top, event.getY() - mLastY));
                mMatrix.postTranslate(dx, dy);
                // Updated even when the move was clamped, so reversing the finger moves the
                // picture at once.
                mLastX = event.getX();
                mLastY = event.getY();
                invalidate();
                return true;
            default:
                // UP, CANCEL and other actions fall through to the default handling.
                return super.onTouchEvent(event);
        }
    }

    /**
     * Returns the part of the picture inside the circle, transparent outside it, or null without
     * a picture.
     */
    public Bitmap toRoundBitmap() {
        if (mBitmap == null) {
            return null;
        }
        if (!mFitted) {
            fit();
        }
        float r = radius();
        // The output side is the diameter rounded, so r = 400 gives an 800x800 bitmap.
        int size = Math.round(2 * r);
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        // Paints an opaque disc first; SRC_IN then keeps the picture only where that disc lies.
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // Moves the view's circle centre onto the output's centre. A 1080x1000 view with r = 400
        // shifts by -140 and -100.
        canvas.translate(r - getWidth() / 2f, r - getHeight() / 2f);
        canvas.drawBitmap(mBitmap, mMatrix, paint);
        return output;
    }
}
