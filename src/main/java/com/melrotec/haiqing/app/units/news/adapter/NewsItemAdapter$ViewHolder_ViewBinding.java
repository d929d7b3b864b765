/*
 * Connects the eight view fields of NewsItemAdapter.ViewHolder to views under source and clears
 * them again. Each lookup goes through Utils.findRequiredViewAsType, which throws when the id is
 * missing or the view has another type. unbind works only once: it clears its own holder reference
 * before nulling the fields, so a second call throws IllegalStateException.
 */
package com.melrotec.haiqing.app.units.news.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melrotec.haiqing.app.R;

public class NewsItemAdapter$ViewHolder_ViewBinding implements Unbinder {
  private NewsItemAdapter.ViewHolder target;

  @UiThread
  public NewsItemAdapter$ViewHolder_ViewBinding(NewsItemAdapter.ViewHolder target, View source) {
    this.target = target;

    target.ivCover = Utils.findRequiredViewAsType(source, R.id.iv_cover, "field 'ivCover'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvBrowse = Utils.findRequiredViewAsType(source, R.id.tv_browse, "field 'tvBrowse'", TextView.class);
    target.tvComment = Utils.findRequiredViewAsType(source, R.id.tv_comment, "field 'tvComment'", TextView.class);
    target.tvLike = Utils.findRequiredViewAsType(source, R.id.tv_like, "field 'tvLike'", TextView.class);
    // btnLike is a LinearLayout rather than a button widget, so the like control in the layout
    // must be that container type.
    target.btnLike = Utils.findRequiredViewAsType(source, R.id.btn_like, "field 'btnLike'", LinearLayout.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.ivCoverBig = Utils.findRequiredViewAsType(source, R.id.iv_cover_big, "field 'ivCoverBig'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewsItemAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivCover = null;
    target.tvTitle = null;
    target.tvBrowse = null;
    target.tvComment = null;
    target.tvLike = null;
    target.btnLike = null;
    target.tvTime = null;
    // After unbind the holder's fields are all null, so the holder must not be bound to data
    // again.
    target.ivCoverBig = null;
  }
}
