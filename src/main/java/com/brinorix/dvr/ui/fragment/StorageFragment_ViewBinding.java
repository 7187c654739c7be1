/*
 * Binds the views of a StorageFragment layout to the fragment's fields, and clears them again,
 * following ButterKnife's Unbinder contract. The constructor looks up each view by id in the given
 * source view and writes it straight into the fragment's fields. unbind then drops the stored
 * target and nulls the same fields. The constructor must run after the layout has been inflated.
 * unbind may be called only once, because a second call throws.
 */
package com.brinorix.dvr.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.brinorix.dvr.R;

public class StorageFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields are filled. It is held only until unbind, which sets it to null to
   * mark the bindings as cleared.
   */
  private StorageFragment target;

  /**
   * Each lookup uses ButterKnife's required-view helpers, which throw when the id is missing from
   * source or the view is not of the given class. The quoted field description appears in that
   * error, so a layout change that drops or retypes one of these views fails here, at bind time,
   * instead of at first use.
   */
  @UiThread
  public StorageFragment_ViewBinding(StorageFragment target, View source) {
    this.target = target;

    target.mViewVideoCheck = Utils.findRequiredViewAsType(source, R.id.storage_video, "field 'mViewVideoCheck'", TextView.class);
    target.mViewPhotoCheck = Utils.findRequiredViewAsType(source, R.id.storage_photo, "field 'mViewPhotoCheck'", TextView.class);
    target.mViewRecordingStop = Utils.findRequiredViewAsType(source, R.id.storage_recording_stop, "field 'mViewRecordingStop'", TextView.class);
    target.mViewAutoVideoDesc = Utils.findRequiredViewAsType(source, R.id.storage_auto_video_desc, "field 'mViewAutoVideoDesc'", TextView.class);
    target.mViewAutoVideoMore = Utils.findRequiredViewAsType(source, R.id.storage_auto_video_more, "field 'mViewAutoVideoMore'", TextView.class);
    target.mViewManualVideoDesc = Utils.findRequiredViewAsType(source, R.id.storage_manual_video_desc, "field 'mViewManualVideoDesc'", TextView.class);
    target.mViewManualVideoMore = Utils.findRequiredViewAsType(source, R.id.storage_manual_video_more, "field 'mViewManualVideoMore'", TextView.class);
    target.mViewAutoVideoList = Utils.findRequiredViewAsType(source, R.id.storage_auto_video_list, "field 'mViewAutoVideoList'", RecyclerView.class);
    target.mViewManualVideoList = Utils.findRequiredViewAsType(source, R.id.storage_manual_video_list, "field 'mViewManualVideoList'", RecyclerView.class);
    target.mViewPhotoMine = Utils.findRequiredViewAsType(source, R.id.storage_photo_mine, "field 'mViewPhotoMine'", TextView.class);
    target.mViewPhotoMineList = Utils.findRequiredViewAsType(source, R.id.storage_photo_mine_list, "field 'mViewPhotoMineList'", RecyclerView.class);
    target.mContainerNoAutoVideo = Utils.findRequiredViewAsType(source, R.id.storage_no_auto_video_container, "field 'mContainerNoAutoVideo'", RelativeLayout.class);
    target.mContainerNoManualVideo = Utils.findRequiredViewAsType(source, R.id.storage_no_manual_video_container, "field 'mContainerNoManualVideo'", RelativeLayout.class);
    target.mContainerNoPhoto = Utils.findRequiredViewAsType(source, R.id.storage_no_photo_container, "field 'mContainerNoPhoto'", RelativeLayout.class);
    target.mPrivacyView = Utils.findRequiredViewAsType(source, R.id.storage_privacy_mode_tv, "field 'mPrivacyView'", TextView.class);
    target.mAutoVideoMoreIcon = Utils.findRequiredViewAsType(source, R.id.stoarge_auto_video_more_icon, "field 'mAutoVideoMoreIcon'", ImageView.class);
    target.mManualVideoMoreIcon = Utils.findRequiredViewAsType(source, R.id.stoarge_manual_video_more_icon, "field 'mManualVideoMoreIcon'", ImageView.class);
    // Looked up without a type argument, so any View class under this id is accepted, and the
    // field gets a plain View.
    target.mViewBottomLine = Utils.findRequiredView(source, R.id.storage_bottom_line, "field 'mViewBottomLine'");
    target.mAutoDampLayout = Utils.findRequiredViewAsType(source, R.id.auto_damp_layout, "field 'mAutoDampLayout'", TwinklingRefreshLayout.class);
    target.mManualDampLayout = Utils.findRequiredViewAsType(source, R.id.manual_damp_layout, "field 'mManualDampLayout'", TwinklingRefreshLayout.class);
    target.mPhotoDampLayout = Utils.findRequiredViewAsType(source, R.id.photo_damp_layout, "field 'mPhotoDampLayout'", TwinklingRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is read into a local before the field is nulled, so the fragment's fields can
    // still be cleared below. A repeated call finds null and throws IllegalStateException.
    StorageFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field removes the fragment's references to the view tree, so those views can
    // be collected while the fragment object itself lives on. Fragment code that reads these
    // fields after unbind gets null.
    target.mViewVideoCheck = null;
    target.mViewPhotoCheck = null;
    target.mViewRecordingStop = null;
    target.mViewAutoVideoDesc = null;
    target.mViewAutoVideoMore = null;
    target.mViewManualVideoDesc = null;
    target.mViewManualVideoMore = null;
    target.mViewAutoVideoList = null;
    target.mViewManualVideoList = null;
    target.mViewPhotoMine = null;
    target.mViewPhotoMineList = null;
    target.mContainerNoAutoVideo = null;
    target.mContainerNoManualVideo = null;
    target.mContainerNoPhoto = null;
    target.mPrivacyView = null;
    target.mAutoVideoMoreIcon = null;
    target.mManualVideoMoreIcon = null;
    target.mViewBottomLine = null;
    target.mAutoDampLayout = null;
    target.mManualDampLayout = null;
    target.mPhotoDampLayout = null;
  }
}
