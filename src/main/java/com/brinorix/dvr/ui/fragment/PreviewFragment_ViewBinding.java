/*
 * Connects PreviewFragment's annotated view fields to the views of the inflated layout and
 * disconnects them again. The constructor looks up each id under the source view and assigns the
 * matching field. unbind nulls every field and the stored target, so the fragment must tolerate
 * null views afterwards, as mTimeRunnable does.
 */
package com.brinorix.dvr.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brinorix.dvr.R;
import com.brinorix.dvr.ui.view.DisplaySurfaceView;
import com.brinorix.dvr.ui.view.StrokeTextView;

public class PreviewFragment_ViewBinding implements Unbinder {
  /**
   * Non-null between construction and unbind; unbind uses it to detect a second call.
   */
  private PreviewFragment target;

  @UiThread
  public PreviewFragment_ViewBinding(PreviewFragment target, View source) {
    this.target = target;

    target.mViewPreview = Utils.findRequiredViewAsType(source, R.id.preview_display, "field 'mViewPreview'", DisplaySurfaceView.class);
    target.mViewTakePhotoCover = Utils.findRequiredView(source, R.id.preview_take_photo_cover, "field 'mViewTakePhotoCover'");
    target.mViewPreviewMask = Utils.findRequiredView(source, R.id.preview_display_mask, "field 'mViewPreviewMask'");
    target.mContainerRecording = Utils.findRequiredViewAsType(source, R.id.preview_recording_hint_container, "field 'mContainerRecording'", RelativeLayout.class);
    target.mViewTime = Utils.findRequiredViewAsType(source, R.id.preview_time_tv, "field 'mViewTime'", StrokeTextView.class);
    target.mContainerNoSignal = Utils.findRequiredViewAsType(source, R.id.preview_no_signal, "field 'mContainerNoSignal'", RelativeLayout.class);
    target.mViewPlay = Utils.findRequiredViewAsType(source, R.id.preview_play_btn, "field 'mViewPlay'", Button.class);
    target.mViewPhoto = Utils.findRequiredViewAsType(source, R.id.preview_photograph, "field 'mViewPhoto'", Button.class);
    target.mViewRecordingState = Utils.findRequiredViewAsType(source, R.id.preview_recording_state, "field 'mViewRecordingState'", TextView.class);
    target.mViewPhotoTv = Utils.findRequiredViewAsType(source, R.id.preview_photo_tv, "field 'mViewPhotoTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PreviewFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPreview = null;
    target.mViewTakePhotoCover = null;
    target.mViewPreviewMask = null;
    target.mContainerRecording = null;
    target.mViewTime = null;
    target.mContainerNoSignal = null;
    target.mViewPlay = null;
    target.mViewPhoto = null;
    target.mViewRecordingState = null;
    target.mViewPhotoTv = null;
  }
}
