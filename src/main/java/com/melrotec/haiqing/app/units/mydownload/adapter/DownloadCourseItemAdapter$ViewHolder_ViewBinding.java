/*
 * Binds the views of one DownloadCourseItemAdapter row. The constructor finds eight views in the
 * row layout by id and stores them in the holder's fields, and unbind sets them back to null.
 * Every lookup is required, so a view that is missing or has the wrong type fails at bind time,
 * and the quoted field name shows up in the error message.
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

public class DownloadCourseItemAdapter$ViewHolder_ViewBinding implements Unbinder {
  private DownloadCourseItemAdapter.ViewHolder target;

  @UiThread
  public DownloadCourseItemAdapter$ViewHolder_ViewBinding(DownloadCourseItemAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.ivIco = Utils.findRequiredViewAsType(source, R.id.iv_ico, "field 'ivIco'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
    // In DownloadCourseItemAdapter, imgDeleteBg is the view that takes the remove click.
    target.imgDeleteBg = Utils.findRequiredViewAsType(source, R.id.img_delete_bg, "field 'imgDeleteBg'", ImageView.class);
    target.btnDelete = Utils.findRequiredViewAsType(source, R.id.btn_delete, "field 'btnDelete'", ImageView.class);
    target.flDelete = Utils.findRequiredViewAsType(source, R.id.fl_delete, "field 'flDelete'", FrameLayout.class);
    target.messageSwipeMenu = Utils.findRequiredViewAsType(source, R.id.message_swipeMenu, "field 'messageSwipeMenu'", SwipeMenuLayout.class);
    target.linearParent = Utils.findRequiredViewAsType(source, R.id.linear_parent, "field 'linearParent'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DownloadCourseItemAdapter.ViewHolder target = this.target;
    // unbind may run only once. A second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is dropped first, so this binding stops referencing the holder before the fields are
    // cleared.
    this.target = null;

    target.ivIco = null;
    target.tvName = null;
    target.tvDesc = null;
    target.imgDeleteBg = null;
    target.btnDelete = null;
    target.flDelete = null;
    target.messageSwipeMenu = null;
    target.linearParent = null;
  }
}
