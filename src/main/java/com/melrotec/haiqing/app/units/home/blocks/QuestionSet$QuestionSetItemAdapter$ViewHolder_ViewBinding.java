/*
 * Wires the title, description and price fields of a question-set row holder to views found by id,
 * and nulls them on unbind. Each lookup fails at once if the view is missing or of another type,
 * and unbind may run only once.
 */
package com.melrotec.haiqing.app.units.home.blocks;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melrotec.haiqing.app.R;

public class QuestionSet$QuestionSetItemAdapter$ViewHolder_ViewBinding implements Unbinder {
  private QuestionSet.QuestionSetItemAdapter.ViewHolder target;

  @UiThread
  public QuestionSet$QuestionSetItemAdapter$ViewHolder_ViewBinding(QuestionSet.QuestionSetItemAdapter.ViewHolder target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QuestionSet.QuestionSetItemAdapter.ViewHolder target = this.target;
    // A second unbind finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvDesc = null;
    target.tvPrice = null;
  }
}
