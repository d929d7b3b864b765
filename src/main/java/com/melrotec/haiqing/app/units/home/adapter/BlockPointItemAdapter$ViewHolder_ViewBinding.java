/*
 * Binds the views of one BlockPointItemAdapter row holder to that holder's fields and later clears
 * them. The constructor looks up each view by id in the row's root view and stores it in the
 * matching field. unbind nulls the same fields and can run only once per binding.
 */
package com.melrotec.haiqing.app.units.home.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allen.library.SuperButton;
import com.melrotec.haiqing.app.R;
import com.melrotec.haiqing.app.widget.DashLineView;
import com.melrotec.haiqing.app.widget.StarBar;

public class BlockPointItemAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields are filled. unbind sets it to null, which is how a repeated unbind is
   * detected.
   */
  private BlockPointItemAdapter.ViewHolder target;

  @UiThread
  public BlockPointItemAdapter$ViewHolder_ViewBinding(BlockPointItemAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each required lookup fails with an exception naming the field in the quoted text if the id
    // is absent from the row layout or the view has another type. The layout must therefore
    // contain all twelve ids.
    target.viewLine = Utils.findRequiredViewAsType(source, R.id.view_line, "field 'viewLine'", DashLineView.class);
    target.viewPerch = Utils.findRequiredView(source, R.id.view_perch, "field 'viewPerch'");
    target.btnFold = Utils.findRequiredViewAsType(source, R.id.btn_fold, "field 'btnFold'", SuperButton.class);
    target.imgFold = Utils.findRequiredViewAsType(source, R.id.img_fold, "field 'imgFold'", ImageView.class);
    target.linearFold = Utils.findRequiredViewAsType(source, R.id.linear_fold, "field 'linearFold'", RelativeLayout.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.starBar = Utils.findRequiredViewAsType(source, R.id.starBar, "field 'starBar'", StarBar.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
    target.btnLock = Utils.findRequiredViewAsType(source, R.id.btn_lock, "field 'btnLock'", ImageView.class);
    target.btnExercise = Utils.findRequiredViewAsType(source, R.id.btn_exercise, "field 'btnExercise'", ImageView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.viewBorder = Utils.findRequiredView(source, R.id.view_border, "field 'viewBorder'");
  }

  @Override
  @CallSuper
  public void unbind() {
    BlockPointItemAdapter.ViewHolder target = this.target;
    // A second unbind reaches here with a null target and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewLine = null;
    target.viewPerch = null;
    target.btnFold = null;
    target.imgFold = null;
    target.linearFold = null;
    target.tvName = null;
    target.starBar = null;
    target.tvDesc = null;
    target.btnLock = null;
    target.btnExercise = null;
    target.recyclerView = null;
    target.viewBorder = null;
  }
}
