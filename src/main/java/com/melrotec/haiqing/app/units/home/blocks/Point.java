/*
 * Builds one home-screen block in two steps: getViewHolder inflates the layout and creates a fresh
 * adapter, then bindUI fills that adapter from the data store and installs click handling.
 * getViewHolder must run before bindUI or refresh, because both use the adapter it creates. bindUI
 * remembers the holder it last bound. After a share dialog reports success and the unlock call
 * answers, it rebinds that same holder to reload the list. refreshContext swaps the context and
 * fragment used by later binds and dialogs without rebuilding any views.
 */
package com.melrotec.haiqing.app.units.home.blocks;

import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.net.liantigou.pdu.Pdu;

import com.alibaba.fastjson.JSON;
import com.lxj.xpopup.XPopup;
import com.melrotec.haiqing.app.R;
import com.melrotec.haiqing.app.model.PointItemBean;
import com.melrotec.haiqing.app.model.SubjectBean;
import com.melrotec.haiqing.app.pdu.base.BaseUnitFragment;
import com.melrotec.haiqing.app.units.home.adapter.BlockPointItemAdapter;
import com.melrotec.haiqing.app.utils.ApiHelper;
import com.melrotec.haiqing.app.utils.JsonUtil;
import com.melrotec.haiqing.app.widget.dialog.ShareDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Home block listing the points of one subject, read from "p.point.<subjectKey>". Items that need
 * a share go through share-to-unlock before an exercise opens.
 */
public class Point {
    private Context context;
    private BaseUnitFragment fragment;
    private BlockPointItemAdapter adapter;
    public ViewHolder viewHolder;
    private String subjectKey;
    /**
     * Holder last passed to bindUI, so the unlock callback can rebind it; null until bindUI has
     * run.
     */
    private ViewHolder targetViewHolder;

    public Point(Context context, BaseUnitFragment fragment, String subjectKey) {
        this.context = context;
        this.fragment = fragment;
        this.subjectKey = subjectKey;
    }

    public void refreshContext(Context context, BaseUnitFragment fragment) {
        this.context = context;
        this.fragment = fragment;
    }

    /**
     * Each call replaces the adapter, so the next bindUI attaches the newest adapter to whatever
     * holder it is given.
     */
    public ViewHolder getViewHolder(ViewGroup parent) {
        adapter = new BlockPointItemAdapter(context);
        viewHolder = new ViewHolder(LayoutInflater.from(context).inflate(R.layout.blocks_point, parent, false));
        return viewHolder;
    }

    /**
     * Returns false and hides the content area when no subject key is set or no point items load.
     * Returns true once items are in the adapter and the click listener is set. The layout
     * manager, adapter and right-hand text are applied before either early return.
     */
    public boolean bindUI(ViewHolder viewHolder) {
        this.targetViewHolder = viewHolder;
        viewHolder.recyclerView.setLayoutManager(new LinearLayoutManager(context));
        viewHolder.recyclerView.setAdapter(adapter);

        viewHolder.tvPointContinue.setText(Pdu.dp.get("u.home.main.blocks_point.right.text"));

        // A null or empty key returns before any store lookup keyed on the subject.
        if (TextUtils.isEmpty(subjectKey)) {
            viewHolder.llContent.setVisibility(View.GONE);
            return false;
        }

        SubjectBean pointSubjectBean = JsonUtil.toJSONObject(Pdu.dp.get("p.subject." + subjectKey), SubjectBean.class);
        List<PointItemBean> pointItems = JsonUtil.toJSONArray(Pdu.dp.get("p.point." + subjectKey), PointItemBean.class);

        // Clearing before adding keeps a rebind after an unlock from duplicating rows.
        adapter.clear();
        adapter.addAll(pointItems);
        adapter.refresh();

        // getCount reflects the items just added, so an empty point list hides the block.
        if (adapter.getCount() == 0) {
            viewHolder.llContent.setVisibility(View.GONE);
            return false;
        }

        // Both callbacks behave the same: a locked item opens the share dialog, any other opens an
        // exercise with type "point", the item key as no and its name as title.
        adapter.setOnOperationListener(new BlockPointItemAdapter.OnOperationListener() {
            @Override
            public void onItemClick(PointItemBean item) {
                // Returning here keeps a locked item from reaching the exercise route.
                if (item.needShare()) {
                    callShare2lock(item);
                    return;
                }

                Map<String, Object> data = new ArrayMap<>();
                data.put("type", "point");
                data.put("no", item.key);
                data.put("title", item.name);

                ApiHelper.Companion.getInstance(fragment).toExercise(fragment.routeHelper, data);
            }

            @Override
            public void onExerciseClick(PointItemBean item) {
                if (item.needShare()) {
                    callShare2lock(item);
                    return;
                }

                Map<String, Object> data = new ArrayMap<>();
                data.put("type", "point");
                data.put("no", item.key);
                data.put("title", item.name);

                ApiHelper.Companion.getInstance(fragment).toExercise(fragment.routeHelper, data);
            }
        });

        return true;
    }

    /**
     * Shows a share dialog. Only on share success does it post the item key to share/point_unlock.
     * When that call answers, it runs bindUI again on the stored holder so the list reloads from
     * the store.
     */
    private void callShare2lock(PointItemBean item) {
        new XPopup.Builder(context).asCustom(new ShareDialog(fragment, "share", "", "").setShareSuccessListener(new ShareDialog.OnShareSuccessListener() {
            @Override
            public void onShareSuccess() {
                Map<String, String> data = new HashMap<>();
                data.put("no", item.key);
                fragment.doApi("share/point_unlock", JSON.toJSONString(data), jsonData -> {
                    bindUI(targetViewHolder);
                });
            }
        })).show();
    }

    /**
     * Redraws the adapter's current items without reloading data; getViewHolder must have run
     * first.
     */
    public void refresh() {
        adapter.refresh();
    }

    /**
     * The widget fields are filled by ButterKnife from this holder's constructor, through its
     * generated binding class.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.view_empty)
        LinearLayout viewEmpty;
        @BindView(R.id.rv)
        RecyclerView recyclerView;
        @BindView(R.id.tv_point_subject)
        TextView tvPointSubject;
        @BindView(R.id.tv_point_continue)
        TextView tvPointContinue;
        @BindView(R.id.ll_content)
        LinearLayout llContent;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

    }
}
