/*
 * Connects Menu.ViewHolder to its block view. It finds the RecyclerView with id recyclerView and
 * stores it in the holder, and fails if the view is absent or of another type. unbind clears that
 * reference and refuses a second call.
 */
package com.melrotec.haiqing.app.units.home.blocks;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melrotec.haiqing.app.R;

public class Menu$ViewHolder_ViewBinding implements Unbinder {
  private Menu.ViewHolder target;

  @UiThread
  public Menu$ViewHolder_ViewBinding(Menu.ViewHolder target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Menu.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
