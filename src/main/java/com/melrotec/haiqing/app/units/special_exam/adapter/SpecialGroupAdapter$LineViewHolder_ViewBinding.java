/*
 * Connects SpecialGroupAdapter.LineViewHolder to the views of its inflated row. The constructor
 * looks up each of the eight views by id and assigns it to the matching holder field, and unbind
 * releases them exactly once. LineViewHolder.setData depends on every one of these fields being
 * set.
 */
package com.melrotec.haiqing.app.units.special_exam.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allen.library.SuperButton;
import com.melrotec.haiqing.app.R;

public class SpecialGroupAdapter$LineViewHolder_ViewBinding implements Unbinder {
  private SpecialGroupAdapter.LineViewHolder target;

  @UiThread
  public SpecialGroupAdapter$LineViewHolder_ViewBinding(SpecialGroupAdapter.LineViewHolder target,
      View source) {
    this.target = target;

    target.viewLine = Utils.findRequiredView(source, R.id.view_line, "field 'viewLine'");
    target.viewPerch = Utils.findRequiredView(source, R.id.view_perch, "field 'viewPerch'");
    // Typed lookups also cast the found view, so a layout whose btn_fold or btn_start is not a
    // SuperButton fails here rather than at first use.
    target.btnFold = Utils.findRequiredViewAsType(source, R.id.btn_fold, "field 'btnFold'", SuperButton.class);
    target.linearFold = Utils.findRequiredViewAsType(source, R.id.linear_fold, "field 'linearFold'", RelativeLayout.class);
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tvStatus'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
    target.btnStart = Utils.findRequiredViewAsType(source, R.id.btn_start, "field 'btnStart'", SuperButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SpecialGroupAdapter.LineViewHolder target = this.target;
    // A second unbind throws because target is cleared before the fields. The fields are then
    // nulled so the holder no longer keeps the row's views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewLine = null;
    target.viewPerch = null;
    target.btnFold = null;
    target.linearFold = null;
    target.tvStatus = null;
    target.tvTitle = null;
    target.tvDesc = null;
    target.btnStart = null;
  }
}
