/*
 * A TextView that draws its text with an outline, so the preview clock stays readable over any
 * camera picture. Each draw first paints the text as a stroke in the outline colour, then fills it
 * in the view's own text colour on top. The outline is black and 2 dp wide.
 */
package com.brinorix.dvr.ui.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

public class StrokeTextView extends TextView {

    private static final int STROKE_COLOR = Color.BLACK;
    private static final float STROKE_WIDTH_DP = 2f;

    private final float mStrokeWidth;
    /**
     * True while onDraw swaps the text colour for the outline pass; the invalidations that the
     * swap causes are dropped then, since the view is being drawn already.
     */
    private boolean mDrawingStroke;

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mStrokeWidth = STROKE_WIDTH_DP * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        ColorStateList textColors = getTextColors();
        TextPaint paint = getPaint();

        mDrawingStroke = true;
        setTextColor(STROKE_COLOR);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(mStrokeWidth);
        super.onDraw(canvas);

        paint.setStyle(Paint.Style.FILL);
        setTextColor(textColors);
        mDrawingStroke = false;
        super.onDraw(canvas);
    }

    @Override
    public void invalidate() {
        if (!mDrawingStroke) {
            super.invalidate();
        }
    }
}
