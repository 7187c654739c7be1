/*
 * A TextureView that forwards its SurfaceTextureListener callbacks to a DvrViewListener and, when
 * given an aspect ratio, shrinks its measured size to match that ratio. setAspectRatio stores the
 * ratio and requests layout. onMeasure then trims either the width or the height so that the
 * padded content area fits the ratio inside the space offered. onPause and onResume only log.
 */
package com.brinorix.dvrmanager.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.util.Log;
import android.view.TextureView;

import com.brinorix.dvrmanager.DvrViewListener;

public class SimpleUVCCameraTextureView extends TextureView
	implements AspectRatioViewInterface, TextureView.SurfaceTextureListener{
	
	private static final String TAG = "UVCTextureView";
	
	/**
	 * -1 means no ratio has been requested. onMeasure adjusts only when this is above 0, so a
	 * ratio of 0 also leaves measuring untouched.
	 */
	private double mRequestedAspect = -1.0;
	/**
	 * Receives the forwarded SurfaceTextureListener callbacks; may be null.
	 */
	private DvrViewListener mListener;

	public SimpleUVCCameraTextureView(Context context,
			AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setSurfaceTextureListener(this);
	}
	
	public SimpleUVCCameraTextureView(Context context) {
		this(context,null);
	}
	public SimpleUVCCameraTextureView(Context context, AttributeSet attrs) {
		this(context,attrs,0);
	}
	
	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surface, int width,
			int height) {
		if (mListener != null) {
			mListener.onTextureAvailable(surface, width, height);
		}
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width,
			int height) {
		if (mListener != null) {
			mListener.onTextureSizeChanged(surface, width, height);
		}
		
	}

	/**
	 * Returning true tells TextureView to release the SurfaceTexture after this call, so the
	 * listener must not use it afterwards.
	 */
	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
		if (mListener != null) {
			mListener.onTextureDestroyed(surface);
		}
		return true;
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surface) {
		if (mListener != null) {
			mListener.onTextureUpdated(surface);
		}
		
	}
	@Override
	public void onResume() {
		Log.e(TAG, "    devx onResume");
	}

	@Override
	public void onPause() {
		Log.e(TAG, "    devx onPause");
	}

	@Override
	public void setAspectRatio(double aspectRatio) {
		if(aspectRatio < 0)
			throw new IllegalArgumentException();
		
		// Skips relayout when the same ratio is set again.
		if(mRequestedAspect != aspectRatio){
			mRequestedAspect = aspectRatio;
			requestLayout();
		}
	}
	
	public void setCameraViewListener(DvrViewListener listener) {
		mListener = listener;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mRequestedAspect > 0) {
			int initialWidth = MeasureSpec.getSize(widthMeasureSpec);
			int initialHeight = MeasureSpec.getSize(heightMeasureSpec);

			final int horizPadding = getPaddingLeft() + getPaddingRight();
			final int vertPadding = getPaddingTop() + getPaddingBottom();
			// The ratio applies to the content area, so padding is removed here and added back
			// before the specs are rebuilt.
			initialWidth -= horizPadding;
			initialHeight -= vertPadding;

	        final double viewAspectRatio = (double)initialWidth / initialHeight;
	        final double aspectDiff = mRequestedAspect / viewAspectRatio - 1;

	        // Allows a 1% mismatch. Example: 1000x600 with 16:9 gives 1.778/1.667-1≈0.067, so
	        // width wins and height becomes (int)562.5=562. 1200x600 gives ≈-0.111, so height wins
	        // and width becomes 1066.
	        if (Math.abs(aspectDiff) > 0.01) {
	        	if (aspectDiff > 0) {
	        		// width priority
	        		initialHeight = (int) (initialWidth / mRequestedAspect);
	        	} else {
	        		// height priority
	        		initialWidth = (int) (initialHeight * mRequestedAspect);
	        	}
	        	initialWidth += horizPadding;
	        	initialHeight += vertPadding;
	        	// EXACTLY forces the parent-offered size down to the computed box.
	        	widthMeasureSpec = MeasureSpec.makeMeasureSpec(initialWidth, MeasureSpec.EXACTLY);
				heightMeasureSpec = MeasureSpec.makeMeasureSpec(initialHeight, MeasureSpec.EXACTLY);
	        }
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
