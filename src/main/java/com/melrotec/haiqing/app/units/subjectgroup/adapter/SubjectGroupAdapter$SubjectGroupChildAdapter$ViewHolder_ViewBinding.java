/*
 * Binds the child view holder's button field to the view with id btn_subject_group when
 * constructed, and clears it on unbind. findRequiredViewAsType fails at bind time if that view is
 * missing or is not a SuperButton. unbind works once: a second call finds target already nulled
 * and throws IllegalStateException.
 */
package com.melrotec.haiqing.app.units.subjectgroup.adapter;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allen.library.SuperButton;
import com.melrotec.haiqing.app.R;

public class SubjectGroupAdapter$SubjectGroupChildAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SubjectGroupAdapter.SubjectGroupChildAdapter.ViewHolder target;

  @UiThread
  public SubjectGroupAdapter$SubjectGroupChildAdapter$ViewHolder_ViewBinding(
      SubjectGroupAdapter.SubjectGroupChildAdapter.ViewHolder target, View source) {
    this.target = target;

    target.btnSubjectGroup = Utils.findRequiredViewAsType(source, R.id.btn_subject_group, "field 'btnSubjectGroup'", SuperButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SubjectGroupAdapter.SubjectGroupChildAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnSubjectGroup = null;
  }
}
