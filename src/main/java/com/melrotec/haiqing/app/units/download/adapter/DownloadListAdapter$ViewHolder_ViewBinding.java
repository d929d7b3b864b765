/*
 * Binds a download row holder's views. The constructor looks up each view by its id in source and
 * assigns it, type-checked, to the matching holder field, and unbind later clears those fields.
 * ButterKnife's findRequiredViewAsType throws if a view is missing or has another type, so the
 * layout must contain every id.
 */
package com.melrotec.haiqing.app.units.download.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allen.library.SuperButton;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;
import com.melrotec.haiqing.app.R;

public class DownloadListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private DownloadListAdapter.ViewHolder target;

  @UiThread
  public DownloadListAdapter$ViewHolder_ViewBinding(DownloadListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // The quoted field names are used only in the error message when a lookup fails.
    target.ivStatus = Utils.findRequiredViewAsType(source, R.id.iv_status, "field 'ivStatus'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.progressDownload = Utils.findRequiredViewAsType(source, R.id.progress_download, "field 'progressDownload'", ProgressBar.class);
    target.tvDownloadStatus = Utils.findRequiredViewAsType(source, R.id.tv_download_status, "field 'tvDownloadStatus'", TextView.class);
    target.tvSize = Utils.findRequiredViewAsType(source, R.id.tv_size, "field 'tvSize'", TextView.class);
    target.btnOperate = Utils.findRequiredViewAsType(source, R.id.btn_operate, "field 'btnOperate'", SuperButton.class);
    target.flDelete = Utils.findRequiredViewAsType(source, R.id.fl_delete, "field 'flDelete'", FrameLayout.class);
    target.messageSwipeMenu = Utils.findRequiredViewAsType(source, R.id.message_swipeMenu, "field 'messageSwipeMenu'", SwipeMenuLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DownloadListAdapter.ViewHolder target = this.target;
    // target is cleared before the fields, so a second call to unbind throws and each binding can
    // be cleared only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivStatus = null;
    target.tvName = null;
    target.progressDownload = null;
    target.tvDownloadStatus = null;
    target.tvSize = null;
    target.btnOperate = null;
    target.flDelete = null;
    target.messageSwipeMenu = null;
  }
}
