/*
 * Connects ImagePlayActivity's annotated view fields to the views with matching ids, and clears
 * them again on unbind. The one-argument constructor searches the activity window's decor view,
 * and the two-argument one searches any given root. Each lookup requires the view to exist and
 * have the stated type, and uses the field name in its error text. unbind may run only once, after
 * which all of the activity's bound fields are null.
 */
package com.brinorix.dvr.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brinorix.dvr.R;

public class ImagePlayActivity_ViewBinding implements Unbinder {
  private ImagePlayActivity target;

  @UiThread
  public ImagePlayActivity_ViewBinding(ImagePlayActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ImagePlayActivity_ViewBinding(ImagePlayActivity target, View source) {
    this.target = target;

    // Each field's view id and class must agree with the layout, or the lookup fails during
    // construction.
    target.mViewPhotoName = Utils.findRequiredViewAsType(source, R.id.photo_play_name, "field 'mViewPhotoName'", TextView.class);
    target.mPagerPhoto = Utils.findRequiredViewAsType(source, R.id.photo_play_pager, "field 'mPagerPhoto'", ViewPager.class);
    target.mContainerPrev = Utils.findRequiredViewAsType(source, R.id.photo_play_prev, "field 'mContainerPrev'", RelativeLayout.class);
    target.mContainerNext = Utils.findRequiredViewAsType(source, R.id.photo_play_next, "field 'mContainerNext'", RelativeLayout.class);
    target.mViewUsb = Utils.findRequiredViewAsType(source, R.id.photo_play_usb, "field 'mViewUsb'", Button.class);
    target.mViewDelete = Utils.findRequiredViewAsType(source, R.id.photo_play_delete, "field 'mViewDelete'", Button.class);
    target.mViewHint = Utils.findRequiredViewAsType(source, R.id.photo_view_hint, "field 'mViewHint'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ImagePlayActivity target = this.target;
    // A second unbind throws because the first one already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so the guard above trips on any later call.
    this.target = null;

    target.mViewPhotoName = null;
    target.mPagerPhoto = null;
    target.mContainerPrev = null;
    target.mContainerNext = null;
    target.mViewUsb = null;
    target.mViewDelete = null;
    target.mViewHint = null;
  }
}
