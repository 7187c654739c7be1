/*
 * Fills MainActivity's eight annotated view fields by looking up their ids in a root view, and
 * clears them again on unbind. Each lookup is required, so a missing id or a view of the wrong
 * type fails at bind time instead of leaving a null field. The binding keeps a reference to the
 * activity until unbind, and unbind may be called only once.
 */
package com.brinorix.dvr.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brinorix.dvr.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // Uses the window's decor view as the search root, so every id is looked up across the whole
    // activity window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    // The description string names the field in the error raised when the view is missing or has
    // the wrong class.
    target.mTabView = Utils.findRequiredViewAsType(source, R.id.main_tab, "field 'mTabView'", TabLayout.class);
    target.mPager = Utils.findRequiredViewAsType(source, R.id.main_pager, "field 'mPager'", ViewPager.class);
    target.mPreviewRoot = Utils.findRequiredViewAsType(source, R.id.tab_preview_root, "field 'mPreviewRoot'", RelativeLayout.class);
    target.mPreviewIndicator = Utils.findRequiredViewAsType(source, R.id.tab_preview_indicator, "field 'mPreviewIndicator'", ImageView.class);
    target.mStorageRoot = Utils.findRequiredViewAsType(source, R.id.tab_storage_root, "field 'mStorageRoot'", RelativeLayout.class);
    target.mStorageIndicator = Utils.findRequiredViewAsType(source, R.id.tab_storage_indicator, "field 'mStorageIndicator'", ImageView.class);
    target.mSettingRoot = Utils.findRequiredViewAsType(source, R.id.tab_settings_root, "field 'mSettingRoot'", RelativeLayout.class);
    target.mSettingIndicator = Utils.findRequiredViewAsType(source, R.id.tab_settings_indicator, "field 'mSettingIndicator'", ImageView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind throws, because the target reference was cleared by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Drops the activity reference before nulling the fields, so the binding no longer holds the
    // activity.
    this.target = null;

    target.mTabView = null;
    target.mPager = null;
    target.mPreviewRoot = null;
    target.mPreviewIndicator = null;
    target.mStorageRoot = null;
    target.mStorageIndicator = null;
    target.mSettingRoot = null;
    target.mSettingIndicator = null;
  }
}
