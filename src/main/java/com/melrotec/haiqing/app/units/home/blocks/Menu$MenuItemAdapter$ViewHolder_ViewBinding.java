/*
 * Connects Menu.MenuItemAdapter.ViewHolder to its menu item view. The constructor finds the icon
 * ImageView and the name TextView by id and stores them in the holder. It throws if either view is
 * missing or of the wrong type. unbind nulls both fields and the target, so a second call throws
 * IllegalStateException.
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

public class Menu$MenuItemAdapter$ViewHolder_ViewBinding implements Unbinder {
  private Menu.MenuItemAdapter.ViewHolder target;

  @UiThread
  public Menu$MenuItemAdapter$ViewHolder_ViewBinding(Menu.MenuItemAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Menu.MenuItemAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivIcon = null;
    target.tvName = null;
  }
}
