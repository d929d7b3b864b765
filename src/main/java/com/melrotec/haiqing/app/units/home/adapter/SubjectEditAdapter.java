/*
 * Shows subjects as draggable rows and tracks the order the user drags them into. Each row shows
 * the subject name and, when touched, asks the registered drag listener to start a drag. itemMove
 * then reorders two lists the same way: a separate sort list, read back through getSortDatas, and
 * the adapter's own list. It finishes by telling the view about the move.
 */
package com.melrotec.haiqing.app.units.home.adapter;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.melrotec.haiqing.app.R;
import com.melrotec.haiqing.app.model.SubjectBean;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class SubjectEditAdapter extends RecyclerArrayAdapter<SubjectBean> {
    /**
     * Holds the order returned by getSortDatas. It stays empty until the first itemMove copies the
     * adapter's data into it.
     */
    List<SubjectBean> datas = new ArrayList<>();
    ItemDragCallback.OnStartDragListener dragListener;

    public SubjectEditAdapter(Context context) {
        super(context);
    }

    public void setDragListener(ItemDragCallback.OnStartDragListener dragListener) {
        this.dragListener = dragListener;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    @Override
    public void addAll(Collection<? extends SubjectBean> newDatas) {
        super.addAll(newDatas);
    }

    public List<SubjectBean> getSortDatas() {
        return datas;
    }

    class ViewHolder extends BaseViewHolder<SubjectBean> {
        @BindView(R.id.tv_title)
        TextView tvTitle;

        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_subject_edit);
            ButterKnife.bind(this, itemView);

        }

        @Override
        public void setData(SubjectBean item) {
            tvTitle.setText(item.name);
            // Returning true consumes every touch on the row. So any touch, not only a long press,
            // starts a drag whenever a listener is set.
            itemView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (dragListener != null) {
                        dragListener.onStartDrag(ViewHolder.this);
                    }
                    return true;
                }
            });
        }
    }

    public void itemMove(int fromPosition, int toPosition) {
        // 排序列表为空或与适配器数据不一致时，重新同步
        if (datas.size() <= 0 || datas.size() != getAllData().size()) {
            datas.clear();
            datas.addAll(getAllData());
        }
        SubjectBean movedSubject = datas.get(fromPosition);//拖动的科目
        datas.remove(movedSubject);//从list中移除
        datas.add(toPosition, movedSubject);//添加到移动到的位置
        for (int i = 0; i < datas.size(); i++) {
            Log.e("ok", "datas  name  = " + datas.get(i).name);
        }
        // The adapter's own list is reordered the same way, so rebound rows show the new order.
        mObjects.add(toPosition, mObjects.remove(fromPosition));
        notifyItemMoved(fromPosition, toPosition);

    }

}
