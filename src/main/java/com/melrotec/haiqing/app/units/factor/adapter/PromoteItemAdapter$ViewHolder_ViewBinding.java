/*
 * Connects a PromoteItemAdapter.ViewHolder to the avatar, name, rate button, tag and arrow views
 * of its row, and clears all five on unbind.
 */
package com.melrotec.haiqing.app.units.factor.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allen.library.SuperButton;
import com.melrotec.haiqing.app.R;

public class PromoteItemAdapter$ViewHolder_ViewBinding implements Unbinder {
  private PromoteItemAdapter.ViewHolder target;

  @UiThread
  public PromoteItemAdapter$ViewHolder_ViewBinding(PromoteItemAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.ivUserAvatar = Utils.findRequiredViewAsType(source, R.id.iv_user_avatar, "field 'ivUserAvatar'", ImageView.class);
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tvUserName'", TextView.class);
    // The commission-rate view is a SuperButton, not a TextView; the requested class must match
    // the field's type or the lookup fails.
    target.tvCommissionRate = Utils.findRequiredViewAsType(source, R.id.tv_commission_rate, "field 'tvCommissionRate'", SuperButton.class);
    target.tvUserTag = Utils.findRequiredViewAsType(source, R.id.tv_user_tag, "field 'tvUserTag'", TextView.class);
    target.ivArrowRight = Utils.findRequiredViewAsType(source, R.id.iv_arrow_right, "field 'ivArrowRight'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PromoteItemAdapter.ViewHolder target = this.target;
    // Unbinding twice throws, because the first call sets target to null before clearing the
    // fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivUserAvatar = null;
    target.tvUserName = null;
    target.tvCommissionRate = null;
    target.tvUserTag = null;
    target.ivArrowRight = null;
  }
}
