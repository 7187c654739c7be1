/*
 * Stand-in for com.lcodecore:tkrefreshlayout's TwinklingRefreshLayout (no registry serves the
 * library). A FrameLayout around one scrolling child (given in XML) that bounces: when the child
 * is dragged past its top or bottom edge, the unconsumed nested scroll moves the child with a
 * growing resistance, and on release it springs back. setHeaderView puts a header behind the
 * child, where a pull uncovers it; setPureScrollModeOn hides the header, so only the content
 * bounces. Nothing ever refreshes. Only the members this app calls.
 */
package com.lcodecore.tkrefreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public class TwinklingRefreshLayout extends FrameLayout {

    private static final long SPRING_BACK_MS = 300;

    /** The scrolling child from the layout file; the one that moves. */
    private View mContent;
    private View mHeader;
    private boolean mPureScrollMode;

    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mContent = getChildAt(0);
    }

    /**
     * Replaces the header; it sits at the top, behind the content.
     */
    public void setHeaderView(View header) {
        if (mHeader != null) {
            removeView(mHeader);
        }
        mHeader = header;
        addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP));
        header.setVisibility(mPureScrollMode ? GONE : VISIBLE);
    }

    /**
     * Pure scroll mode: the header is hidden and the content only bounces.
     */
    public void setPureScrollModeOn() {
        mPureScrollMode = true;
        if (mHeader != null) {
            mHeader.setVisibility(GONE);
        }
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        return mContent != null && (nestedScrollAxes & SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int axes) {
        super.onNestedScrollAccepted(child, target, axes);
        mContent.animate().cancel();
    }

    /**
     * While the content is pulled away from its place, a drag back towards it first undoes the
     * pull before the child scrolls again.
     */
    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        float offset = mContent.getTranslationY();
        if ((offset > 0 && dy > 0) || (offset < 0 && dy < 0)) {
            float next = offset - dy;
            if (offset > 0 ? next < 0 : next > 0) {
                next = 0;
            }
            consumed[1] = (int) (offset - next);
            mContent.setTranslationY(next);
        }
    }

    /**
     * The scroll that the child could not take (it is at an edge) pulls the content; the further
     * it is pulled, the less it follows, up to a third of this layout's height.
     */
    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed,
                               int dyUnconsumed) {
        float max = getHeight() / 3f;
        if (dyUnconsumed == 0 || max <= 0) {
            return;
        }
        float offset = mContent.getTranslationY();
        float resistance = 1f - Math.min(Math.abs(offset) / max, 1f);
        mContent.setTranslationY(offset - dyUnconsumed * resistance);
    }

    @Override
    public void onStopNestedScroll(View target) {
        super.onStopNestedScroll(target);
        if (mContent.getTranslationY() != 0) {
            mContent.animate().translationY(0).setDuration(SPRING_BACK_MS).start();
        }
    }
}
