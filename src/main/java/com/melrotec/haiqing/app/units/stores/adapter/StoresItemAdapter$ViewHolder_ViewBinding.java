/*
 * Binds and unbinds the six view fields of the ViewHolder in StoresItemAdapter. The constructor
 * finds each view by resource id under the row's root view, casts it to the field's type and
 * assigns it to the holder. unbind clears the same fields, and it must follow the constructor
 * because it uses the stored holder reference.
 */
package com.melrotec.haiqing.app.units.stores.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allen.library.SuperButton;
import com.melrotec.haiqing.app.R;

public class StoresItemAdapter$ViewHolder_ViewBinding implements Unbinder {
  private StoresItemAdapter.ViewHolder target;

  @UiThread
  public StoresItemAdapter$ViewHolder_ViewBinding(StoresItemAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // A lookup throws, naming the field, if the row layout lacks the id or the view there has a
    // different class, so the layout and the holder fields must change together.
    target.ivCover = Utils.findRequiredViewAsType(source, R.id.iv_cover, "field 'ivCover'", ImageView.class);
    target.tvType = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'tvType'", SuperButton.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
    target.tvBuyNumber = Utils.findRequiredViewAsType(source, R.id.tv_buy_number, "field 'tvBuyNumber'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StoresItemAdapter.ViewHolder target = this.target;
    // The holder reference doubles as the bound flag: once unbind has set it to null, a second
    // unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivCover = null;
    target.tvType = null;
    target.tvName = null;
    target.tvDesc = null;
    target.tvPrice = null;
    target.tvBuyNumber = null;
  }
}
