/*
 * Connects an order-product row's holder to its views: the constructor finds each required view by
 * id under the row's root and assigns it to the holder's fields, and unbind nulls those fields so
 * the views can be released. unbind may run only once per binding.
 */
package com.melrotec.haiqing.app.units.user_order.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allen.library.SuperButton;
import com.melrotec.haiqing.app.R;

public class OrderProductItemAdapter$ViewHolder_ViewBinding implements Unbinder {
  private OrderProductItemAdapter.ViewHolder target;

  @UiThread
  public OrderProductItemAdapter$ViewHolder_ViewBinding(OrderProductItemAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.ivCover = Utils.findRequiredViewAsType(source, R.id.iv_cover, "field 'ivCover'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvTag = Utils.findRequiredViewAsType(source, R.id.tv_tag, "field 'tvTag'", SuperButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderProductItemAdapter.ViewHolder target = this.target;
    // Because target is cleared right after this check, a second unbind call always throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivCover = null;
    target.tvName = null;
    target.tvTag = null;
  }
}
