/*
 * Round container of one recommendation in WidgetView: an oval background whose outline clips the
 * content, so a custom view put in it shows as a circle. checkValid tells whether a point given in
 * the view's own coordinates lies inside that circle.
 */
package com.wm.common.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public class CircleView extends FrameLayout {

    public CircleView(Context context) {
        super(context);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(Color.parseColor("#CC2B3340"));
        setBackground(circle);
        // The oval background gives the outline, and children are clipped to it.
        setClipToOutline(true);
    }

    /**
     * Replaces the circle's content with the given view, filling and centred in the circle.
     */
    public void setCustomView(View view) {
        removeAllViews();
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER;
        addView(view, lp);
    }

    /**
     * @return true when (x, y), relative to this view's top left, lies inside the inscribed circle
     */
    public boolean checkValid(float x, float y) {
        float r = Math.min(getWidth(), getHeight()) / 2f;
        float dx = x - getWidth() / 2f;
        float dy = y - getHeight() / 2f;
        return dx * dx + dy * dy <= r * r;
    }
}
