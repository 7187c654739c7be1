/*
 * Connects each view-bound field of SettingsFragment to its view in the inflated layout and later
 * clears those links. The constructor looks up every id in source and casts it to the field's type
 * before storing it. unbind clears the target reference and all twelve fields, so the fragment no
 * longer holds its views. The two steps must come in that order, and each binding may be unbound
 * only once.
 */
package com.brinorix.dvr.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brinorix.dvr.R;

public class SettingsFragment_ViewBinding implements Unbinder {
  private SettingsFragment target;

  @UiThread
  public SettingsFragment_ViewBinding(SettingsFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when an id is missing from the layout, so a layout without any
    // of these twelve views fails at bind time rather than when the view is later used.
    target.mContainerQuality = Utils.findRequiredViewAsType(source, R.id.setting_item_quality, "field 'mContainerQuality'", RelativeLayout.class);
    target.mContainerMute = Utils.findRequiredViewAsType(source, R.id.setting_item_mute, "field 'mContainerMute'", RelativeLayout.class);
    target.mContainerAuto = Utils.findRequiredViewAsType(source, R.id.setting_item_auto, "field 'mContainerAuto'", RelativeLayout.class);
    target.mContainerDuration = Utils.findRequiredViewAsType(source, R.id.setting_item_duration, "field 'mContainerDuration'", RelativeLayout.class);
    target.mContainerWheel = Utils.findRequiredViewAsType(source, R.id.setting_item_wheel, "field 'mContainerWheel'", RelativeLayout.class);
    target.mContainerClear = Utils.findRequiredViewAsType(source, R.id.setting_item_clear, "field 'mContainerClear'", RelativeLayout.class);
    target.mSwitchMute = Utils.findRequiredViewAsType(source, R.id.setting_item_mute_switch, "field 'mSwitchMute'", Switch.class);
    target.mSwitchAuto = Utils.findRequiredViewAsType(source, R.id.setting_item_auto_switch, "field 'mSwitchAuto'", Switch.class);
    target.mViewCurrResolution = Utils.findRequiredViewAsType(source, R.id.setting_item_curr_resolution, "field 'mViewCurrResolution'", TextView.class);
    target.mViewCurrDuration = Utils.findRequiredViewAsType(source, R.id.setting_item_curr_duration, "field 'mViewCurrDuration'", TextView.class);
    target.mViewCurrType = Utils.findRequiredViewAsType(source, R.id.setting_item_curr_type, "field 'mViewCurrType'", TextView.class);
    target.mViewVersion = Utils.findRequiredViewAsType(source, R.id.setting_item_txt_version, "field 'mViewVersion'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingsFragment target = this.target;
    // A second unbind finds target already null and throws, so each binding can be released only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is dropped before the fields are cleared, so even if clearing fails midway, a
    // repeat call is still refused.
    this.target = null;

    // After this the fragment's view fields are null, so any click or message handling that
    // reaches them afterwards has no view to update.
    target.mContainerQuality = null;
    target.mContainerMute = null;
    target.mContainerAuto = null;
    target.mContainerDuration = null;
    target.mContainerWheel = null;
    target.mContainerClear = null;
    target.mSwitchMute = null;
    target.mSwitchAuto = null;
    target.mViewCurrResolution = null;
    target.mViewCurrDuration = null;
    target.mViewCurrType = null;
    target.mViewVersion = null;
  }
}
