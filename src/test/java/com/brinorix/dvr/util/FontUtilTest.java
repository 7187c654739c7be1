/*
 * Gives each of five new TextViews one FontUtil setter and checks that every view ends with a
 * non-null typeface other than the default. The default is read once from the first view before
 * any call, so all five are compared with that one object. Native graphics mode lets the fonts
 * load from assets into real Typeface objects.
 */
package com.brinorix.dvr.util;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;

import android.graphics.Typeface;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Each FontUtil call loads its font from the app's assets onto the view. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FontUtilTest {

    @Test
    public void everyCallSetsItsAssetFont() {
        TextView[] views = new TextView[5];
        for (int i = 0; i < views.length; i++) {
            views[i] = new TextView(RuntimeEnvironment.getApplication());
        }
        // Read before any setter runs; every view is checked against this single default.
        Typeface plain = views[0].getTypeface();

        FontUtil.setFontHYQiHeiX1FEW(views[0]);
        FontUtil.setFontHYQiHeiX1GEW(views[1]);
        FontUtil.setFontHYQiHeiX1HEW(views[2]);
        FontUtil.setFontNowayMedium(views[3]);
        FontUtil.setFontNowayRegular(views[4]);

        for (TextView view : views) {
            assertNotNull(view.getTypeface());
            // assertNotSame compares object identity, so a setter that left the original Typeface
            // in place would fail.
            assertNotSame(plain, view.getTypeface());
        }
    }
}
