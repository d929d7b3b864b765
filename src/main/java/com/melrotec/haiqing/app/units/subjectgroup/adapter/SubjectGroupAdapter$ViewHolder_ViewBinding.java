/*
 * Connects SubjectGroupAdapter.ViewHolder's three fields to views found by id in the item layout:
 * the profession title, the label group and the nested RecyclerView. unbind detaches them again.
 * Each lookup is required, so a missing view or one of another type fails during construction
 * rather than later.
 */
package com.melrotec.haiqing.app.units.subjectgroup.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.donkingliang.labels.LabelsView;
import com.melrotec.haiqing.app.R;

public class SubjectGroupAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SubjectGroupAdapter.ViewHolder target;

  @UiThread
  public SubjectGroupAdapter$ViewHolder_ViewBinding(SubjectGroupAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.tvProfession = Utils.findRequiredViewAsType(source, R.id.tv_profession, "field 'tvProfession'", TextView.class);
    target.labels_sg = Utils.findRequiredViewAsType(source, R.id.labels_sg, "field 'labels_sg'", LabelsView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.subject_group_recycle_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SubjectGroupAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is nulled before the fields are cleared, so a second unbind hits the check above and
    // throws instead of clearing twice.
    this.target = null;

    target.tvProfession = null;
    target.labels_sg = null;
    target.recyclerView = null;
  }
}
