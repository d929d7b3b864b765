/*
 * Connects the seven view fields of MyQuestionSetItemAdapter.LineViewHolder to views under source
 * and clears them again. The constructor looks up each id and casts it;
 * Utils.findRequiredViewAsType throws when a view is absent or of another type, so the layout must
 * keep every id used here. unbind works only once: it drops the holder reference before nulling
 * the fields, and a second call throws IllegalStateException.
 */
package com.melrotec.haiqing.app.units.myquestion_set.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allen.library.SuperButton;
import com.melrotec.haiqing.app.R;

public class MyQuestionSetItemAdapter$LineViewHolder_ViewBinding implements Unbinder {
  private MyQuestionSetItemAdapter.LineViewHolder target;

  @UiThread
  public MyQuestionSetItemAdapter$LineViewHolder_ViewBinding(
      MyQuestionSetItemAdapter.LineViewHolder target, View source) {
    this.target = target;

    // tvType and btnStart are looked up as SuperButton, so those ids must point at that widget
    // rather than a plain TextView.
    target.tvType = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'tvType'", SuperButton.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
    target.recyclerTeacher = Utils.findRequiredViewAsType(source, R.id.recycler_teacher, "field 'recyclerTeacher'", RecyclerView.class);
    target.tvLearnProgress = Utils.findRequiredViewAsType(source, R.id.tv_learn_progress, "field 'tvLearnProgress'", TextView.class);
    target.tvModus = Utils.findRequiredViewAsType(source, R.id.tv_modus, "field 'tvModus'", TextView.class);
    target.btnStart = Utils.findRequiredViewAsType(source, R.id.btn_start, "field 'btnStart'", SuperButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyQuestionSetItemAdapter.LineViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvType = null;
    target.tvName = null;
    target.tvDesc = null;
    target.recyclerTeacher = null;
    target.tvLearnProgress = null;
    target.tvModus = null;
    target.btnStart = null;
  }
}
