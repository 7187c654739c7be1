/*
 * One recommendation shown by WidgetView in a circle: its name, which WidgetView uses to keep
 * entries unique and to find them, and an optional custom view that is put into the circle.
 */
package com.wm.common.widget;

import android.view.View;

public class RecommendInfo {
    private String name;
    private View customView;

    /**
     * @param name       unique name of the recommendation
     * @param customView content of the circle, or null to keep the circle's own content
     */
    public RecommendInfo(String name, View customView) {
        this.name = name;
        this.customView = customView;
    }

    public String getName() {
        return name;
    }

    public View getCustomView() {
        return customView;
    }
}
