/*
 * Connects MoreVideoActivity's list, title and refresh-layout fields to the views with matching
 * ids, and each view must exist and have the stated type. The one-argument constructor searches
 * the activity window's decor view, and the other searches a given root. unbind clears the three
 * fields once, and calling it again throws because the target is already null.
 */
package com.brinorix.dvr.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.brinorix.dvr.R;

public class MoreVideoActivity_ViewBinding implements Unbinder {
  private MoreVideoActivity target;

  @UiThread
  public MoreVideoActivity_ViewBinding(MoreVideoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MoreVideoActivity_ViewBinding(MoreVideoActivity target, View source) {
    this.target = target;

    // A missing view or a wrong class fails here, naming the field in the error.
    target.mViewVideoList = Utils.findRequiredViewAsType(source, R.id.storage_more_video_list, "field 'mViewVideoList'", RecyclerView.class);
    target.mViewTitle = Utils.findRequiredViewAsType(source, R.id.storage_more_video_title, "field 'mViewTitle'", TextView.class);
    target.mMoreDampLayout = Utils.findRequiredViewAsType(source, R.id.more_damp_layout, "field 'mMoreDampLayout'", TwinklingRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MoreVideoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first is what makes a repeated unbind fail the check above.
    this.target = null;

    target.mViewVideoList = null;
    target.mViewTitle = null;
    target.mMoreDampLayout = null;
  }
}
