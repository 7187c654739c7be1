/*
 * A FrameLayout that clips the drawing of its children to its bounds with rounded corners. The
 * radius is set with setCorner; a radius of half the shorter side or more makes a circle or a
 * stadium, since the path clamps the corners to the bounds.
 */
package com.brinorix.dvr.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class RoundViewGroup extends FrameLayout {

    private float mCorner = 0;
    private final Path mClipPath = new Path();
    private final RectF mBounds = new RectF();

    public RoundViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param radius corner radius in pixels
     */
    public void setCorner(float radius) {
        mCorner = radius;
        updateClipPath(getWidth(), getHeight());
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateClipPath(w, h);
    }

    private void updateClipPath(int w, int h) {
        mClipPath.reset();
        mBounds.set(0, 0, w, h);
        mClipPath.addRoundRect(mBounds, mCorner, mCorner, Path.Direction.CW);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int save = canvas.save();
        canvas.clipPath(mClipPath);
        super.dispatchDraw(canvas);
        canvas.restoreToCount(save);
    }
}
