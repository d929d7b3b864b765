/*
 * Connects a FillInViewHolder to the views of its row. The constructor finds the edit box, title
 * and border by id and stores them in the holder's fields, and unbind clears those fields again.
 */
package com.melrotec.haiqing.app.units.do_exercises.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melrotec.haiqing.app.R;
import com.xw.repo.XEditText;

public class EexerciseOptionsAdapter$FillInViewHolder_ViewBinding implements Unbinder {
  /**
   * Holds the bound holder until unbind; a null value means the bindings are already cleared.
   */
  private EexerciseOptionsAdapter.FillInViewHolder target;

  @UiThread
  public EexerciseOptionsAdapter$FillInViewHolder_ViewBinding(
      EexerciseOptionsAdapter.FillInViewHolder target, View source) {
    this.target = target;

    // A missing id or a view of the wrong type makes this lookup throw, so the fill-in row layout
    // must hold all three ids.
    target.edit = Utils.findRequiredViewAsType(source, R.id.edit, "field 'edit'", XEditText.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.viewBorder = Utils.findRequiredView(source, R.id.view_border, "field 'viewBorder'");
  }

  @Override
  @CallSuper
  public void unbind() {
    EexerciseOptionsAdapter.FillInViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the field before the views means a second unbind fails the null check above.
    this.target = null;

    target.edit = null;
    target.tvTitle = null;
    target.viewBorder = null;
  }
}
