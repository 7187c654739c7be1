/*
 * Contract for views that keep a width-to-height ratio and receive pause/resume calls.
 */
package com.brinorix.dvrmanager.widget;

public interface AspectRatioViewInterface {
	void onPause();
	void onResume();
	/**
	 * 宽度/高度
	 * @param aspectRatio
	 */
	void setAspectRatio(double aspectRatio);
}
