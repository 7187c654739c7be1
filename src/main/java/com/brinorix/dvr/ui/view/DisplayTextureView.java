/*
 * The widget's camera preview: a TextureView that is its own SurfaceTextureListener (the owner
 * registers it with setSurfaceTextureListener(view)) and tells an OnDisplayCameraListener when its
 * SurfaceTexture becomes available and when it is destroyed, so the owner can hand a Surface to
 * the DVR and take it back.
 */
package com.brinorix.dvr.ui.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.TextureView;

public class DisplayTextureView extends TextureView implements TextureView.SurfaceTextureListener {

    /**
     * Told of the texture's life; the owner reads the texture itself with getSurfaceTexture().
     */
    public interface OnDisplayCameraListener {
        void onSurfaceTextureAvailable();

        void onSurfaceTextureDestroyed();
    }

    private OnDisplayCameraListener mCameraListener;

    public DisplayTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCameraListener(OnDisplayCameraListener listener) {
        mCameraListener = listener;
    }

    public void removeCameraListener() {
        mCameraListener = null;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        if (mCameraListener != null) {
            mCameraListener.onSurfaceTextureAvailable();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    /**
     * Returns true, so TextureView releases the texture after the listener has been told.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        if (mCameraListener != null) {
            mCameraListener.onSurfaceTextureDestroyed();
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
