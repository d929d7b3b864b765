/*
 * Binds the views of one DownloadCourseAdapter row. The constructor finds six views in the row
 * layout by id and stores them in the holder's fields, and unbind clears those fields again. Every
 * lookup is required, so a view that is missing or has the wrong type fails at bind time, and the
 * quoted field name shows up in the error.
 */
package com.melrotec.haiqing.app.units.mydownload.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mcxtzhang.swipemenulib.SwipeMenuLayout;
import com.melrotec.haiqing.app.R;

public class DownloadCourseAdapter$ViewHolder_ViewBinding implements Unbinder {
  private DownloadCourseAdapter.ViewHolder target;

  @UiThread
  public DownloadCourseAdapter$ViewHolder_ViewBinding(DownloadCourseAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.ivIco = Utils.findRequiredViewAsType(source, R.id.iv_ico, "field 'ivIco'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
    target.linearParent = Utils.findRequiredViewAsType(source, R.id.linear_parent, "field 'linearParent'", LinearLayout.class);
    target.flDelete = Utils.findRequiredViewAsType(source, R.id.fl_delete, "field 'flDelete'", FrameLayout.class);
    target.messageSwipeMenu = Utils.findRequiredViewAsType(source, R.id.message_swipeMenu, "field 'messageSwipeMenu'", SwipeMenuLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DownloadCourseAdapter.ViewHolder target = this.target;
    // unbind may run only once. A second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields are nulled, so this binding stops holding the holder
    // even though the fields are cleared one by one.
    this.target = null;

    target.ivIco = null;
    target.tvName = null;
    target.tvDesc = null;
    target.linearParent = null;
    target.flDelete = null;
    target.messageSwipeMenu = null;
  }
}
