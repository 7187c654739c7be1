/*
 * Connects VideoPlayActivity's @BindView fields to the views with matching ids and clears them
 * again on unbind. The one-argument constructor searches the activity window's decor view. Each
 * lookup fails if the id is absent or the view has another type, with the quoted field name in the
 * message. unbind nulls every field and may run only once.
 */
package com.brinorix.dvr.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brinorix.dvr.R;
import com.brinorix.dvr.ui.view.FilmSurfaceView;

public class VideoPlayActivity_ViewBinding implements Unbinder {
  private VideoPlayActivity target;

  @UiThread
  public VideoPlayActivity_ViewBinding(VideoPlayActivity target) {
    // Binding against the whole window means the activity's content view must already be set, or
    // the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VideoPlayActivity_ViewBinding(VideoPlayActivity target, View source) {
    this.target = target;

    target.mViewVideoName = Utils.findRequiredViewAsType(source, R.id.video_play_name, "field 'mViewVideoName'", TextView.class);
    target.mViewSurface = Utils.findRequiredViewAsType(source, R.id.video_play_surface, "field 'mViewSurface'", FilmSurfaceView.class);
    target.mViewSeek = Utils.findRequiredViewAsType(source, R.id.video_play_seekbar, "field 'mViewSeek'", SeekBar.class);
    target.mViewCurrTime = Utils.findRequiredViewAsType(source, R.id.video_play_curr_time, "field 'mViewCurrTime'", TextView.class);
    target.mViewTotalTime = Utils.findRequiredViewAsType(source, R.id.video_play_total_time, "field 'mViewTotalTime'", TextView.class);
    target.mViewPrev = Utils.findRequiredViewAsType(source, R.id.video_play_prev, "field 'mViewPrev'", Button.class);
    target.mViewPlay = Utils.findRequiredViewAsType(source, R.id.video_play_state, "field 'mViewPlay'", Button.class);
    target.mViewNext = Utils.findRequiredViewAsType(source, R.id.video_play_next, "field 'mViewNext'", Button.class);
    target.mViewLock = Utils.findRequiredViewAsType(source, R.id.video_play_lock, "field 'mViewLock'", Button.class);
    target.mViewUsb = Utils.findRequiredViewAsType(source, R.id.video_play_usb, "field 'mViewUsb'", Button.class);
    target.mViewUsbWithButtonVideos = Utils.findRequiredViewAsType(source, R.id.video_play_usb_with_button_video, "field 'mViewUsbWithButtonVideos'", Button.class);
    target.mViewDelete = Utils.findRequiredViewAsType(source, R.id.video_play_delete, "field 'mViewDelete'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoPlayActivity target = this.target;
    // A second unbind throws, because the first one clears the stored target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewVideoName = null;
    target.mViewSurface = null;
    target.mViewSeek = null;
    target.mViewCurrTime = null;
    target.mViewTotalTime = null;
    target.mViewPrev = null;
    target.mViewPlay = null;
    target.mViewNext = null;
    target.mViewLock = null;
    target.mViewUsb = null;
    target.mViewUsbWithButtonVideos = null;
    target.mViewDelete = null;
  }
}
