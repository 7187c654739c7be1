/*
 * Applies font files bundled in the app's assets to a TextView. Each method loads one fixed asset
 * path with Typeface.createFromAsset, using the view's own context to reach the assets, and sets
 * the result as the view's typeface. A missing or misnamed asset makes createFromAsset throw at
 * runtime.
 */
package com.brinorix.dvr.util;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

public class FontUtil {

    /**
     * The methods differ only in the asset file they load; callers pick a weight by choosing the
     * method.
     */
    public static void setFontHYQiHeiX1FEW(TextView tv) {
        Context context = tv.getContext();
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/HYQiHeiX1-65W.otf");
        tv.setTypeface(tf);
    }

    public static void setFontHYQiHeiX1HEW(TextView tv) {
        Context context = tv.getContext();
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/HYQiHeiX1-85W.otf");
        tv.setTypeface(tf);
    }

    public static void setFontHYQiHeiX1GEW(TextView tv) {
        Context context = tv.getContext();
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/HYQiHeiX1-75W.otf");
        tv.setTypeface(tf);
    }

    public static void setFontNowayMedium(TextView tv) {
        Context context = tv.getContext();
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/Noway_Medium.otf");
        tv.setTypeface(tf);
    }

    public static void setFontNowayRegular(TextView tv) {
        Context context = tv.getContext();
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/Noway_Regular.otf");
        tv.setTypeface(tf);
    }
}
