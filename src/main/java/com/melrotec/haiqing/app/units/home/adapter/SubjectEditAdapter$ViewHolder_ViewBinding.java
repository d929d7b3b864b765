/*
 * Connects SubjectEditAdapter.ViewHolder to its row view. The constructor finds the tv_title
 * TextView in the source view and stores it in the holder, and throws if the view is missing or of
 * another type. unbind clears that field and the stored target.
 */
package com.melrotec.haiqing.app.units.home.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melrotec.haiqing.app.R;

public class SubjectEditAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SubjectEditAdapter.ViewHolder target;

  @UiThread
  public SubjectEditAdapter$ViewHolder_ViewBinding(SubjectEditAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SubjectEditAdapter.ViewHolder target = this.target;
    // A second unbind finds the target already null, so it throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
  }
}
