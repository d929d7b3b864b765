/*
 * Shows download tasks, each a DownloadModule, in a RecyclerView with the name, state, downloaded
 * and total size, progress bar and speed. Each row's operate button resumes a stopped task or
 * stops a running one, and its delete area cancels the task. The adapter can also report whether
 * every task is stopped or waiting, and can drop the Aria registration of every item.
 */
package com.melrotec.haiqing.app.units.download.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allen.library.SuperButton;
import com.arialyy.aria.core.DownloadEntity;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;
import com.melrotec.haiqing.app.Config;
import com.melrotec.haiqing.app.R;
import com.melrotec.haiqing.app.units.download.model.DownloadModule;
import com.melrotec.haiqing.app.utils.StringUtils;
import com.melrotec.haiqing.app.utils.theme.Theme;
import com.melrotec.haiqing.app.utils.theme.ThemeShapeUtils;

public class DownloadListAdapter extends RecyclerArrayAdapter <DownloadModule>{

	public DownloadListAdapter(Context context) {
		super(context);
	}

	@Override
	public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
		ViewHolder viewHolder= new ViewHolder(parent);
		// With recycling off, RecyclerView never rebinds this holder to another item, so the
		// holder passed to a module through bindViewHolder keeps showing that module.
		viewHolder.setIsRecyclable(false);
		return viewHolder;
	}

	public boolean isAllStop(){
		for (int i = 0; i <getCount(); i++) {
			// Returns false at the first item whose entity is in neither STATE_STOP nor
			// STATE_WAIT; an empty list returns true.
			if(getItem(i).getEntity().getState()!= DownloadEntity.STATE_STOP&&getItem(i).getEntity().getState()!= DownloadEntity.STATE_WAIT){
				return false;
			}
		}
		return true;
	}

	/**
	 * 查找某个下载对象处于列表中的位置，从0开始，线程安全
	 *
	 * @return -1：没有找到
	 */
	private synchronized int indexItem(DownloadModule item) {
		for (int i = 0; i < getCount(); i++) {
			// Compares taskId with == and returns the first match. synchronized only serializes
			// calls to this method on the same adapter.
			if (item.taskId == getItem(i).taskId) {
				return i;
			}
		}
		return -1;
	}

	/**解除Aria的引用*/
	public void unRegisterTask() {
		for (int i = 0; i <getCount(); i++) {
			// Each item drops its own Aria reference; nothing is removed from the list.
			getItem(i).ariaUnRegister();
		}
	}

	public class ViewHolder extends BaseViewHolder<DownloadModule> {
		@BindView(R.id.iv_status)
		public
		ImageView ivStatus;
		@BindView(R.id.tv_name)
		public
		TextView tvName;
		@BindView(R.id.progress_download)
		public
		ProgressBar progressDownload;
		@BindView(R.id.tv_download_status)
		public
		TextView tvDownloadStatus;
		@BindView(R.id.tv_size)
		public
		TextView tvSize;
		@BindView(R.id.btn_operate)
		public
		SuperButton btnOperate;
		@BindView(R.id.fl_delete)
        FrameLayout flDelete;
		@BindView(R.id.message_swipeMenu)
        SwipeMenuLayout messageSwipeMenu;

		public ViewHolder(ViewGroup parent) {
			super(parent, R.layout.item_download_list);
			ButterKnife.bind(this, itemView);

			// The cast expects the progress drawable to be a LayerDrawable with at least three
			// layers. Layer 0 gets a translucent black, layer 1 the primary color at 0.25 and
			// layer 2 the full theme primary, matching a ProgressBar's background, secondary and
			// progress layers; invalidate redraws with the new filters.
			LayerDrawable layerDrawable = (LayerDrawable) progressDownload.getProgressDrawable();
			layerDrawable.getDrawable(0).setColorFilter(Color.parseColor("#50000000"), PorterDuff.Mode.SRC);
			layerDrawable.getDrawable(1).setColorFilter(ThemeShapeUtils.getTranColor(R.color.primary,0.25f), PorterDuff.Mode.SRC);
			layerDrawable.getDrawable(2).setColorFilter(Theme.instance().color(R.color.primary), PorterDuff.Mode.SRC);
			progressDownload.invalidate();
		}

		@Override
		public void setData(DownloadModule item) {
			if(item.data!=null){
				tvName.setText(item.data.name);
			}
			// The total is the entity's file size divided by Config.byte_format_mb, and the
			// downloaded size scales that total by percent / 100. For example, a file of 300
			// divisor units at 40 percent gives 300M and 120M before double2String formats them.
			String size=StringUtils.double2String(item.getEntity().getFileSize()/Config.byte_format_mb.doubleValue())+"M";
			String downloadedSize=StringUtils.double2String(item.getEntity().getFileSize()/Config.byte_format_mb.doubleValue()*(item.getEntity().getPercent()/100.0))+"M";
			switch (item.getEntity().getState()) {
				// The other, fail and stop states all show as paused, with an enabled continue
				// button and the saved progress.
				case DownloadEntity.STATE_OTHER:
				case DownloadEntity.STATE_FAIL:
				case DownloadEntity.STATE_STOP:
				    ivStatus.setImageBitmap(Theme.instance().icon(R.drawable.ic_cache_item_download));
					tvDownloadStatus.setText("暂停下载");
					tvSize.setText(downloadedSize+"/"+size);
					btnOperate.setEnabled(true);
					btnOperate.setText("继续");
					btnOperate.setTextColor(Theme.instance().color(R.color.white));
					btnOperate.setShapeSolidColor(Theme.instance().color(R.color.primary)).setUseShape();
					progressDownload.setMax(100);
					progressDownload.setProgress(item.getEntity().getPercent());
					break;
				// The waiting state shows no size, an empty bar and a disabled button.
				case DownloadEntity.STATE_WAIT:
                    ivStatus.setImageBitmap(Theme.instance().icon(R.drawable.ic_cache_item_download));
					tvDownloadStatus.setText("等待下载中");
					tvSize.setText("");
					btnOperate.setEnabled(false);
					btnOperate.setShapeSolidColor(Theme.instance().color(R.color.disable)).setUseShape();
					btnOperate.setText("等待");
					progressDownload.setMax(100);
					progressDownload.setProgress(0);
					break;
				case DownloadEntity.STATE_PRE:
					ivStatus.setImageBitmap(Theme.instance().icon(R.drawable.ic_cache_item_download));
					tvDownloadStatus.setText("准备下载");
					tvSize.setText(downloadedSize+"/"+size);
					btnOperate.setEnabled(false);
					btnOperate.setShapeSolidColor(Theme.instance().color(R.color.disable)).setUseShape();
					btnOperate.setText("准备");
					btnOperate.setTextColor(Theme.instance().color(R.color.common999));
					progressDownload.setMax(100);
					progressDownload.setProgress(item.getEntity().getPercent());
					break;
				case DownloadEntity.STATE_RUNNING:
				// Case 6 shares the running branch, which shows the speed and a pause button.
				case 6:
					ivStatus.setImageBitmap(Theme.instance().icon(R.drawable.ic_cache_item_pause));
					tvDownloadStatus.setText("下载中    "+item.getEntity().getConvertSpeed());
					tvSize.setText(downloadedSize+"/"+size);
					btnOperate.setEnabled(true);
					btnOperate.setText("暂停");
					btnOperate.setTextColor(Theme.instance().color(R.color.common999));
					btnOperate.setShapeSolidColor(Theme.instance().color(R.color.divider)).setUseShape();
					progressDownload.setMax(100);
					progressDownload.setProgress(item.getEntity().getPercent());
					break;
			}
			item.bindViewHolder(this);
			//暂停按钮点击事件
			btnOperate.setOnClickListener(view -> {
				// Reads the task's state through getTaskState at click time, not the state drawn
				// above. Stopped resumes and running stops; in any other state the click does
				// nothing.
				switch (item.getTaskState()) {
					case DownloadEntity.STATE_STOP:
						item.resume();
						break;
					case DownloadEntity.STATE_RUNNING:
						item.stop();
						break;
				}
			});

			//删除按钮点击事件
			flDelete.setOnClickListener(view -> {

				// The delete area only cancels the task; the row is not removed here.
				item.cancel();

			});
		}

		/**
		 * 删除当前Item
		 */
		public void remove() {
			// Removes the item at this holder's data position, then notifyDataSetChanged redraws
			// the whole list.
			DownloadListAdapter.this.remove(this.getDataPosition());
			DownloadListAdapter.this.notifyDataSetChanged();
		}

	}
}
