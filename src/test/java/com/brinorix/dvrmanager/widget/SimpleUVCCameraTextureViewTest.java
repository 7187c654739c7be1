package com.brinorix.dvrmanager.widget;

import static org.junit.Assert.assertEquals;

import android.view.View.MeasureSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A requested aspect ratio trims the measured size of the offered box. */
@RunWith(RobolectricTestRunner.class)
public class SimpleUVCCameraTextureViewTest {

    private SimpleUVCCameraTextureView measure(double aspect, int width, int height) {
        SimpleUVCCameraTextureView view = new SimpleUVCCameraTextureView(RuntimeEnvironment.getApplication());
        view.setAspectRatio(aspect);
        view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        return view;
    }

    @Test
    public void wideRatioInTallerBoxTrimsHeight() {
        SimpleUVCCameraTextureView view = measure(16 / 9.0, 1000, 600);

        assertEquals(1000, view.getMeasuredWidth());
        assertEquals(562, view.getMeasuredHeight());
    }

    @Test
    public void tallRatioInWiderBoxTrimsWidth() {
        SimpleUVCCameraTextureView view = measure(3 / 4.0, 800, 800);

        assertEquals(600, view.getMeasuredWidth());
        assertEquals(800, view.getMeasuredHeight());
    }
}
