/*
 * Shows message rows in a RecyclerArrayAdapter list, one ViewHolder per row built from
 * R.layout.item_message. Theme colours and icons are applied once, when a holder is created.
 * setData fills the texts again on each bind and hides the command area when the message has no
 * cmd. Row taps go to one OnOperationListener that the owner sets with setOnOperationListener. The
 * delete area reports onRemove, and the content area reports onClick only when a cmd is present.
 * Each event passes the row's current data position.
 */
package com.melrotec.haiqing.app.units.message.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allen.library.SuperButton;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;
import com.melrotec.haiqing.app.R;
import com.melrotec.haiqing.app.units.message.model.MessageBean;
import com.melrotec.haiqing.app.utils.theme.Theme;
import com.melrotec.haiqing.app.utils.theme.ThemeShapeUtils;

public class MessageListAdapter extends RecyclerArrayAdapter<MessageBean> {


    public MessageListAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // Ignores viewType, so every row uses the same holder and layout.
        return new ViewHolder(parent);
    }

    class ViewHolder extends BaseViewHolder<MessageBean> {

        @BindView(R.id.message_tv_time)
        SuperButton messageTvTime;
        @BindView(R.id.view_unRead)
        View viewUnRead;
        @BindView(R.id.message_tv_title)
        TextView messageTvTitle;
        @BindView(R.id.message_tv_desc)
        TextView messageTvDesc;
        @BindView(R.id.linear_content)
        LinearLayout linearContent;
        @BindView(R.id.img_delete_bg)
        ImageView imgDeleteBg;
        @BindView(R.id.btn_delete)
        ImageView btnDelete;
        @BindView(R.id.fl_delete)
        FrameLayout flDelete;
        @BindView(R.id.linear_cmd)
        LinearLayout linearCmd;
        @BindView(R.id.message_swipeMenu)
        SwipeMenuLayout messageSwipeMenu;
        @BindView(R.id.tv_look_detail)
        TextView tvLookDetail;

        /**
         * Colours are set here, not in setData, so a holder that is reused keeps its themed
         * colours without repainting them on every bind.
         */
        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_message);
            ButterKnife.bind(this, itemView);
            messageTvTime.setTextColor(Theme.instance().color(R.color.common999));
            viewUnRead.setBackground(ThemeShapeUtils.getCircle(R.color.secondary));
            messageTvTitle.setTextColor(Theme.instance().color(R.color.common333));
            messageTvDesc.setTextColor(Theme.instance().color(R.color.common999));
            imgDeleteBg.setBackground(ThemeShapeUtils.getCircle(R.color.secondary));
            btnDelete.setImageBitmap(Theme.instance().icon(R.drawable.ic_message_delete));
            tvLookDetail.setTextColor(Theme.instance().color(R.color.primary));
        }

        @Override
        public void setData(MessageBean data) {
            super.setData(data);
            // The command link is hidden when cmd is empty. The content click below uses the same
            // empty check, so a row with no visible command link never reports onClick.
            linearCmd.setVisibility(TextUtils.isEmpty(data.getCmd()) ? View.GONE : View.VISIBLE);
            messageTvTime.setText(data.getAddtime());
            messageTvTitle.setText(data.getTitle());
            messageTvDesc.setText(data.getContent());
            // The listener field and getDataPosition are read when the tap happens, not when the
            // row is bound. A listener set after binding still receives the event, and the
            // position stays correct after rows above it are removed.
            flDelete.setOnClickListener((v) -> {
                if (onOperationListener != null) {
                    onOperationListener.onRemove(getDataPosition());
                }
            });
            linearContent.setOnClickListener((v) -> {
                if (onOperationListener != null && !TextUtils.isEmpty(data.getCmd())) {
                    onOperationListener.onClick(getDataPosition());
                }
            });
        }
    }

    /**
     * May be null; both click handlers check it, so taps before setOnOperationListener are
     * dropped.
     */
    private OnOperationListener onOperationListener;

    public void setOnOperationListener(OnOperationListener onOperationListener) {
        this.onOperationListener = onOperationListener;
    }

    /**
     * Positions are data positions from getDataPosition, which means list indexes into the
     * adapter's items and not raw adapter positions.
     */
    public interface OnOperationListener {

        void onRemove(int position);

        void onClick(int position);
    }
}
