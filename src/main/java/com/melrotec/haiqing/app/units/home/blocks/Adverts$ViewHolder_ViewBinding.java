/*
 * Connects Adverts.ViewHolder to its block view. The constructor finds the banner view by id,
 * requires it to be an MZBannerView, and stores it in the holder. unbind drops that reference and
 * throws if called a second time.
 */
package com.melrotec.haiqing.app.units.home.blocks;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melrotec.haiqing.app.R;
import com.zhouwei.mzbanner.MZBannerView;

public class Adverts$ViewHolder_ViewBinding implements Unbinder {
  private Adverts.ViewHolder target;

  @UiThread
  public Adverts$ViewHolder_ViewBinding(Adverts.ViewHolder target, View source) {
    this.target = target;

    target.banner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'banner'", MZBannerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Adverts.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.banner = null;
  }
}
