/*
 * Binds a flat list of question-set sources to rows. A row with group 1 is a bold header with no
 * info, button or click, and every other row shows its type, an action button or a lock. Locking
 * depends on two flags: own, which comes from the constructor or refresh(boolean), and free, which
 * refresh(String) reads from p.product.<no>. refresh(String) also copies done counts from the
 * stored product's whole source tree onto the listed items, matched by type and no. Taps go to
 * OnItemOperateListener, but a locked row's tap only shows an alert.
 */
package com.melrotec.haiqing.app.units.question_set.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.net.liantigou.pdu.Pdu;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.melrotec.haiqing.app.R;
import com.melrotec.haiqing.app.model.ProductBean;
import com.melrotec.haiqing.app.model.ProductSourceBean;
import com.melrotec.haiqing.app.pdu.widget.Alert;
import com.melrotec.haiqing.app.utils.JsonUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The sources of a question set, flattened: a group heads its children. Rows of a set the user
 * neither owns nor gets free are locked: they show a lock and a tap only says so.
 */
public class QuestionSetLogAdapter extends RecyclerArrayAdapter<ProductSourceBean> {
    private boolean own;
    /**
     * Stays false until refresh(String) reads a product. Together with own, it decides locking for
     * every row.
     */
    private boolean free;
    private OnItemOperateListener onItemOperateListener;

    public QuestionSetLogAdapter(Context context, boolean own) {
        super(context);
        this.own = own;
    }

    /** Re-reads the set p.product.&lt;no&gt;: whether it is free and each practice's done count. */
    public void refresh(String no) {
        // If the stored entry cannot be read as a ProductBean, free and the done counts keep their
        // values, but the rows are still redrawn.
        ProductBean product = JsonUtil.toJSONObject(Pdu.dp.get("p.product." + no), ProductBean.class);
        if (product != null) {
            free = product.isFree();
            // Each key joins type and no with a bar, for example practice|12, so a practice and an
            // exam that share a no stay apart.
            Map<String, Integer> done = new HashMap<>();
            collect(product.source, done);
            for (ProductSourceBean item : getAllData()) {
                Integer n = done.get(item.type + "|" + item.no);
                // Items missing from the stored tree keep their current done count.
                if (n != null) item.done = n;
            }
        }
        notifyDataSetChanged();
    }

    public void refresh(boolean own) {
        this.own = own;
        notifyDataSetChanged();
    }

    /**
     * Walks the tree depth first. A later entry with the same type|no overwrites the count of an
     * earlier one.
     */
    private static void collect(List<ProductSourceBean> sources, Map<String, Integer> done) {
        if (sources == null) return;
        for (ProductSourceBean s : sources) {
            done.put(s.type + "|" + s.no, s.done);
            collect(s.child, done);
        }
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    class ViewHolder extends BaseViewHolder<ProductSourceBean> {
        private final TextView tvName, tvInfo, btnAction;
        private final View ivLock;

        ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_question_set_log);
            tvName = itemView.findViewById(R.id.tv_name);
            tvInfo = itemView.findViewById(R.id.tv_info);
            btnAction = itemView.findViewById(R.id.btn_action);
            ivLock = itemView.findViewById(R.id.iv_lock);
        }

        @Override
        public void setData(ProductSourceBean data) {
            boolean head = data.group == 1;
            // Locking applies to the whole adapter, not to single rows: if the set is owned or
            // free nothing is locked, and otherwise every non-header row is.
            boolean locked = !own && !free;
            tvName.setText(data.name);
            tvName.setTypeface(head ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            // Rows found in some header's child list are indented by twice the name's start
            // padding. Headers and top-level rows sit flush.
            itemView.setPadding(head || !isChild(data) ? 0 : tvName.getPaddingStart() * 2, 0, 0, 0);
            tvInfo.setVisibility(head ? View.GONE : View.VISIBLE);
            // A locked row hides its button, so its only response is the row tap, which just shows
            // the alert.
            btnAction.setVisibility(head || locked ? View.GONE : View.VISIBLE);
            ivLock.setVisibility(!head && locked ? View.VISIBLE : View.GONE);
            if (head) {
                itemView.setOnClickListener(null);
                return;
            }
            // A null type falls through to the default branch.
            switch (data.type == null ? "" : data.type) {
                case "practice":
                    // A done count of 0 reads as not started. For example, done 5 shows the count
                    // 5 and the continue label.
                    tvInfo.setText(data.done == 0 ? "练习 · 未开始" : "练习 · 已做" + data.done + "题");
                    btnAction.setText(data.done == 0 ? "开始练习" : "继续练习");
                    break;
                case "exam":
                    tvInfo.setText("考试");
                    btnAction.setText("进入考试");
                    break;
                default:
                    // Any type other than live or vod, including an empty one, is labelled as
                    // audio.
                    tvInfo.setText("live".equals(data.type) ? "直播" : "vod".equals(data.type) ? "视频" : "音频");
                    btnAction.setText("查看");
            }
            // locked is captured when the row is bound. Both refresh methods call
            // notifyDataSetChanged, so rows rebind with the new flags.
            itemView.setOnClickListener(v -> {
                if (locked) Alert.open("购买该题集后即可使用");
                else if (onItemOperateListener != null) onItemOperateListener.onItemClick(data);
            });
            btnAction.setOnClickListener(v -> {
                if (onItemOperateListener != null) onItemOperateListener.onItemButtonClick(data);
            });
        }

        /**
         * Scans every item on each bind, so the work grows with the list size. contains compares
         * entries with ProductSourceBean's equals.
         */
        private boolean isChild(ProductSourceBean data) {
            for (ProductSourceBean item : getAllData()) {
                if (item.group == 1 && item.child != null && item.child.contains(data)) return true;
            }
            return false;
        }
    }

    public interface OnItemOperateListener {
        void onItemButtonClick(ProductSourceBean data);

        void onItemClick(ProductSourceBean data);
    }

    public void setOnItemOperateListener(OnItemOperateListener onItemOperateListener) {
        this.onItemOperateListener = onItemOperateListener;
    }
}
