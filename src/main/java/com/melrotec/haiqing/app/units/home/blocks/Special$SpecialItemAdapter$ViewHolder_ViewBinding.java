/*
 * Wires the type icon and title fields of a special-course row holder to views found by id, and
 * nulls them on unbind. A missing or wrongly typed view fails the lookup at once, and a second
 * unbind throws.
 */
package com.melrotec.haiqing.app.units.home.blocks;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melrotec.haiqing.app.R;

public class Special$SpecialItemAdapter$ViewHolder_ViewBinding implements Unbinder {
  private Special.SpecialItemAdapter.ViewHolder target;

  @UiThread
  public Special$SpecialItemAdapter$ViewHolder_ViewBinding(Special.SpecialItemAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.ivType = Utils.findRequiredViewAsType(source, R.id.iv_type, "field 'ivType'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Special.SpecialItemAdapter.ViewHolder target = this.target;
    // Guards against unbinding twice, which would otherwise clear an already released holder.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivType = null;
    target.tvTitle = null;
  }
}
