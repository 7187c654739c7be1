/*
 * The live camera surface of the preview tab. The view is its own holder's SurfaceHolder.Callback
 * (PreviewFragment adds it with getHolder().addCallback(view)) and tells the listener set through
 * setOnDisplayCameraListener when the surface becomes available and when it is destroyed, so the
 * fragment can hand the surface to the DVR service and take it back.
 */
package com.brinorix.dvr.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class DisplaySurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    /**
     * Told about the surface's life; both calls get the view's holder.
     */
    public interface OnDisplayCameraListener {
        void onSurfaceTextureAvailable(SurfaceHolder holder);

        void onSurfaceTextureDestroyed(SurfaceHolder holder);
    }

    private OnDisplayCameraListener mListener;

    public DisplaySurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Replaces any listener set before.
     */
    public void setOnDisplayCameraListener(OnDisplayCameraListener listener) {
        mListener = listener;
    }

    /**
     * Clears the listener; later surface changes are not reported.
     */
    public void removeDisplayCameraListener() {
        mListener = null;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (mListener != null) {
            mListener.onSurfaceTextureAvailable(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mListener != null) {
            mListener.onSurfaceTextureDestroyed(holder);
        }
    }
}
