/*
 * Fills a SettingLineButtonAdapter.ViewHolder's view fields from its inflated row, and later
 * clears them through unbind. The constructor must run before the holder's fields are read.
 */
package com.melrotec.haiqing.app.units.settings.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melrotec.haiqing.app.R;

public class SettingLineButtonAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SettingLineButtonAdapter.ViewHolder target;

  @UiThread
  public SettingLineButtonAdapter$ViewHolder_ViewBinding(SettingLineButtonAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup fails with the quoted field description if the layout lacks that id, so renaming
    // an id breaks binding as soon as a row is created.
    target.tvLabel = Utils.findRequiredViewAsType(source, R.id.tv_lable, "field 'tvLabel'", TextView.class);
    target.border = Utils.findRequiredView(source, R.id.border, "field 'border'");
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingLineButtonAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvLabel = null;
    target.border = null;
  }
}
