/*
 * Connects an IncomeItemAdapter.ViewHolder to the three text views of its row layout, and clears
 * them again on unbind.
 */
package com.melrotec.haiqing.app.units.factor.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melrotec.haiqing.app.R;

public class IncomeItemAdapter$ViewHolder_ViewBinding implements Unbinder {
  private IncomeItemAdapter.ViewHolder target;

  @UiThread
  public IncomeItemAdapter$ViewHolder_ViewBinding(IncomeItemAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup is required: ButterKnife's Utils throws if the ID is absent from source or the
    // view is not a TextView, naming the quoted field in the message.
    target.tvIncomeTitle = Utils.findRequiredViewAsType(source, R.id.tv_income_title, "field 'tvIncomeTitle'", TextView.class);
    target.tvIncomeDesc = Utils.findRequiredViewAsType(source, R.id.tv_income_desc, "field 'tvIncomeDesc'", TextView.class);
    target.tvIncomeTotal = Utils.findRequiredViewAsType(source, R.id.tv_income_total, "field 'tvIncomeTotal'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    IncomeItemAdapter.ViewHolder target = this.target;
    // A second unbind() fails here, because the first call has already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvIncomeTitle = null;
    target.tvIncomeDesc = null;
    target.tvIncomeTotal = null;
  }
}
