/*
 * Builds the view directly, sets an aspect ratio and measures it against an exact box, then checks
 * which side was trimmed. The last test calls the view's SurfaceTextureListener methods by hand in
 * place of Android and records each DvrViewListener call, in order, in a list.
 */
package com.brinorix.dvrmanager.widget;

import static org.junit.Assert.assertEquals;

import android.graphics.SurfaceTexture;
import android.view.View.MeasureSpec;

import com.brinorix.dvrmanager.DvrViewListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A requested aspect ratio trims the measured size of the offered box; texture calls reach the listener. */
@RunWith(RobolectricTestRunner.class)
public class SimpleUVCCameraTextureViewTest {

    /**
     * Both specs are EXACTLY, so the offered box is fixed and any shrinking comes from the aspect
     * ratio alone.
     */
    private SimpleUVCCameraTextureView measure(double aspect, int width, int height) {
        SimpleUVCCameraTextureView view = new SimpleUVCCameraTextureView(RuntimeEnvironment.getApplication());
        view.setAspectRatio(aspect);
        view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        return view;
    }

    @Test
    public void wideRatioInTallerBoxTrimsHeight() {
        // The width 1000 is kept and the height becomes 1000 / (16/9) = 562.5, cut to 562, which
        // fits inside the 600 offered.
        SimpleUVCCameraTextureView view = measure(16 / 9.0, 1000, 600);

        assertEquals(1000, view.getMeasuredWidth());
        assertEquals(562, view.getMeasuredHeight());
    }

    @Test
    public void tallRatioInWiderBoxTrimsWidth() {
        // The height 800 is kept and the width becomes 800 × 3/4 = 600, which fits inside the 800
        // offered.
        SimpleUVCCameraTextureView view = measure(3 / 4.0, 800, 800);

        assertEquals(600, view.getMeasuredWidth());
        assertEquals(800, view.getMeasuredHeight());
    }

    /**
     * Only the exception type is checked, so it may come from setAspectRatio or from the measure
     * pass.
     */
    @Test(expected = IllegalArgumentException.class)
    public void negativeRatioIsRefused() {
        measure(-1, 800, 800);
    }

    /** Android calls the view's texture listener; the view hands each call to the DvrViewListener. */
    @Test
    public void textureCallbacksReachTheDvrViewListener() {
        SimpleUVCCameraTextureView view = new SimpleUVCCameraTextureView(RuntimeEnvironment.getApplication());
        List<String> calls = new ArrayList<>();
        view.setCameraViewListener(new DvrViewListener() {
            @Override public void onTextureUpdated(SurfaceTexture surface) { calls.add("updated"); }
            @Override public boolean onTextureDestroyed(SurfaceTexture surface) { calls.add("destroyed"); return true; }
            @Override public void onTextureSizeChanged(SurfaceTexture surface, int width, int height) { calls.add("size " + width); }
            @Override public void onTextureAvailable(SurfaceTexture surface, int width, int height) { calls.add("available " + width); }
        });
        // Texture name 0; the object is only passed through to the callbacks.
        SurfaceTexture texture = new SurfaceTexture(0);

        view.getSurfaceTextureListener().onSurfaceTextureAvailable(texture, 800, 600);
        view.getSurfaceTextureListener().onSurfaceTextureSizeChanged(texture, 640, 480);
        view.getSurfaceTextureListener().onSurfaceTextureDestroyed(texture);

        // The listener sees the calls in the order they were made, with their widths; there is no
        // "updated" entry because onSurfaceTextureUpdated is never called.
        assertEquals(Arrays.asList("available 800", "size 640", "destroyed"), calls);
    }
}
