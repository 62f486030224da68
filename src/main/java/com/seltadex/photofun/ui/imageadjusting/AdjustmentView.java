package com.seltadex.photofun.ui.imageadjusting;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * The photo to fit under the template: one finger drags it, two fingers pinch to scale it, on top
 * of the view's scale type; its brightness follows a 0 to 100 progress, 50 leaving it as it is.
 */
public class AdjustmentView extends ImageView {
    /**
     * Accumulates every drag and pinch; onDraw applies it on top of the image matrix.
     */
    private final Matrix mUserMatrix = new Matrix();
    private PictureAdjustmentListener mListener;
    private boolean mBrightnessEnabled = false;
    private float mLastX, mLastY, mLastSpan;

    public AdjustmentView(Context context) {
        super(context);
    }

    public void setBitmap(Bitmap bitmap) {
        setImageBitmap(bitmap);
    }

    public void setListener(PictureAdjustmentListener listener) {
        mListener = listener;
    }

    public void setEnableBrightness() {
        mBrightnessEnabled = true;
    }

    /** Adds (progress - 50) * 2 to each colour channel. */
    public void setBrightness(int progress) {
        // Before setEnableBrightness, calls change nothing.
        if (mBrightnessEnabled) {
            // progress 0 gives -100, 50 gives 0, and 100 gives +100.
            float offset = (progress - 50) * 2f;
            setColorFilter(new ColorMatrixColorFilter(new ColorMatrix(new float[]{
                    1, 0, 0, 0, offset,
                    0, 1, 0, 0, offset,
                    0, 0, 1, 0, offset,
                    0, 0, 0, 1, 0})));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mListener != null) {
            mListener.screenTouched(event);
        }
        int count = event.getPointerCount();
        float x = 0, y = 0;
        for (int i = 0; i < count; i++) {
            // Centre of all fingers; a one-finger drag simply follows that finger.
            x += event.getX(i) / count;
            y += event.getY(i) / count;
        }
        // Only the first two fingers set the span; 0 with one finger.
        float span = count > 1 ? (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1)) : 0;

        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // Moves by the change of centre since the last event; DOWN only records the centre.
            mUserMatrix.postTranslate(x - mLastX, y - mLastY);
            if (count > 1 && mLastSpan > 0) {
                // E.g. a span going from 40 to 80 doubles the photo about the current centre.
                mUserMatrix.postScale(span / mLastSpan, span / mLastSpan, x, y);
            }
            invalidate();
        }
        // A finger that goes down or up changes the centre and the span, so they are taken again.
        if (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
            int up = event.getActionIndex();
            // E.g. two fingers at 40 and 80 with index 1 lifted give 40, the finger that stays, so
            // the next move does not jump.
            x = (x * count - event.getX(up)) / (count - 1);
            y = (y * count - event.getY(up)) / (count - 1);
            // A span of 0 keeps the next move from scaling against a span that included the lifted
            // finger.
            span = 0;
        }
        mLastX = x;
        mLastY = y;
        mLastSpan = span;
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // save and restore keep the user matrix from reaching anything drawn after this view.
        canvas.save();
        canvas.concat(mUserMatrix);
        super.onDraw(canvas);
        canvas.restore();
    }
}
