/*
 * Wires the title, cover image, description and list fields of the special-course block holder to
 * views found by id, and nulls them all on unbind. Every lookup fails at once on a missing or
 * wrongly typed view. The binding may be unbound only once.
 */
package com.melrotec.haiqing.app.units.home.blocks;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melrotec.haiqing.app.R;

public class Special$ViewHolder_ViewBinding implements Unbinder {
  private Special.ViewHolder target;

  @UiThread
  public Special$ViewHolder_ViewBinding(Special.ViewHolder target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.ivCover = Utils.findRequiredViewAsType(source, R.id.iv_cover, "field 'ivCover'", ImageView.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Special.ViewHolder target = this.target;
    // A null target means unbind already ran, so it throws instead.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.ivCover = null;
    target.tvDesc = null;
    target.recyclerView = null;
  }
}
