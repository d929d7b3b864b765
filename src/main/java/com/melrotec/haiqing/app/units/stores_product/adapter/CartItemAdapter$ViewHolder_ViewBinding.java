/*
 * Binds the ten view fields of CartItemAdapter's ViewHolder, including the quantity editor, the
 * delete button with its background and frame, and the swipe menu layout. The constructor finds
 * each view by id under the row's root view and casts it to the field's type. unbind first drops
 * the holder reference and then sets every field back to null.
 */
package com.melrotec.haiqing.app.units.stores_product.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allen.library.SuperButton;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;
import com.melrotec.haiqing.app.R;
import com.melrotec.haiqing.app.widget.EditQuantityView;

public class CartItemAdapter$ViewHolder_ViewBinding implements Unbinder {
  private CartItemAdapter.ViewHolder target;

  @UiThread
  public CartItemAdapter$ViewHolder_ViewBinding(CartItemAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the row layout lacks the id or holds a view of another class, and the
    // exception message names the field. Renaming a view id or changing its class therefore means
    // changing both the layout and the holder.
    target.ivCheckAll = Utils.findRequiredViewAsType(source, R.id.iv_check_all, "field 'ivCheckAll'", ImageView.class);
    target.ivCover = Utils.findRequiredViewAsType(source, R.id.iv_cover, "field 'ivCover'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvTag = Utils.findRequiredViewAsType(source, R.id.tv_tag, "field 'tvTag'", SuperButton.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
    target.quantityView = Utils.findRequiredViewAsType(source, R.id.quantityView, "field 'quantityView'", EditQuantityView.class);
    target.imgDeleteBg = Utils.findRequiredViewAsType(source, R.id.img_delete_bg, "field 'imgDeleteBg'", ImageView.class);
    target.btnDelete = Utils.findRequiredViewAsType(source, R.id.btn_delete, "field 'btnDelete'", ImageView.class);
    target.flDelete = Utils.findRequiredViewAsType(source, R.id.fl_delete, "field 'flDelete'", FrameLayout.class);
    target.messageSwipeMenu = Utils.findRequiredViewAsType(source, R.id.message_swipeMenu, "field 'messageSwipeMenu'", SwipeMenuLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CartItemAdapter.ViewHolder target = this.target;
    // A null target means the bindings were already cleared. Calling unbind a second time throws
    // rather than passing silently, so each binding may be unbound only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fields are cleared only after the holder reference is dropped, so an exception partway
    // through would still leave this binding marked as cleared.
    target.ivCheckAll = null;
    target.ivCover = null;
    target.tvName = null;
    target.tvTag = null;
    target.tvPrice = null;
    target.quantityView = null;
    target.imgDeleteBg = null;
    target.btnDelete = null;
    target.flDelete = null;
    target.messageSwipeMenu = null;
  }
}
