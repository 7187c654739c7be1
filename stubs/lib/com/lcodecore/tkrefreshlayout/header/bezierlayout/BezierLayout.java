/*
 * Stand-in for com.lcodecore:tkrefreshlayout's BezierLayout (no registry serves the library):
 * the header view given to TwinklingRefreshLayout.setHeaderView. A plain, empty FrameLayout;
 * the app only uses the layout in pure scroll mode, where the header is hidden.
 */
package com.lcodecore.tkrefreshlayout.header.bezierlayout;

import android.content.Context;
import android.widget.FrameLayout;

public class BezierLayout extends FrameLayout {

    public BezierLayout(Context context) {
        super(context);
    }
}
