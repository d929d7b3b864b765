/*
 * Generated ButterKnife binding for the course row holder. The constructor looks up each required
 * view by id in the row and stores it on the holder. unbind clears those fields, and it can run
 * only once per binding.
 */
package com.melrotec.haiqing.app.units.mycourse.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allen.library.SuperButton;
import com.melrotec.haiqing.app.R;

public class MyCourseItemAdapter$LineViewHolder_ViewBinding implements Unbinder {
  private MyCourseItemAdapter.LineViewHolder target;

  @UiThread
  public MyCourseItemAdapter$LineViewHolder_ViewBinding(MyCourseItemAdapter.LineViewHolder target,
      View source) {
    // A missing id or a view of the wrong type fails here, before the holder's setup code uses
    // these fields.
    this.target = target;

    target.tvType = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'tvType'", SuperButton.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
    target.recyclerTeacher = Utils.findRequiredViewAsType(source, R.id.recycler_teacher, "field 'recyclerTeacher'", RecyclerView.class);
    target.tvLearnProgress = Utils.findRequiredViewAsType(source, R.id.tv_learn_progress, "field 'tvLearnProgress'", TextView.class);
    target.tvModus = Utils.findRequiredViewAsType(source, R.id.tv_modus, "field 'tvModus'", TextView.class);
    target.btn_start = Utils.findRequiredViewAsType(source, R.id.btn_start, "field 'btn_start'", SuperButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyCourseItemAdapter.LineViewHolder target = this.target;
    // The holder is detached before its fields are cleared, so a second unbind throws instead of
    // clearing them again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvType = null;
    target.tvName = null;
    target.tvDesc = null;
    target.recyclerTeacher = null;
    target.tvLearnProgress = null;
    target.tvModus = null;
    target.btn_start = null;
  }
}
