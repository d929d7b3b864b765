/*
 * Builds the home-page menu block of icon-and-name entries. getViewHolder inflates the block and
 * creates the item adapter. bindUI picks a horizontal or grid layout from the block options and
 * loads the menu list from the Pdu data store. It keeps only entries allowed for the current
 * subject and fills the adapter, with a click handler that runs each entry's command. bindUI uses
 * the adapter made in getViewHolder, so getViewHolder must be called first.
 */
package com.melrotec.haiqing.app.units.home.blocks;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.net.liantigou.pdu.Pdu;

import com.alibaba.fastjson.JSONArray;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.melrotec.haiqing.app.R;
import com.melrotec.haiqing.app.units.home.model.BlockType;
import com.melrotec.haiqing.app.units.home.model.MenuBean;
import com.melrotec.haiqing.app.utils.ImageLoad;

import java.util.List;

public class Menu {
    private Context context;
    public Menu.ViewHolder viewHolder;
    private Menu.MenuItemAdapter adapter;
    private String subject;

    public Menu(Context context, String subject) {
        this.context = context;
        this.subject = subject;
    }

    public Menu.ViewHolder getViewHolder(ViewGroup parent) {
        adapter = new Menu.MenuItemAdapter(context);
        View view = LayoutInflater.from(context).inflate(R.layout.blocks_menu, parent, false);
        viewHolder = new Menu.ViewHolder(view);
        return viewHolder;
    }

    public boolean bindUI(Menu.ViewHolder holder, BlockType blockType) {

        // An overflow option of "roll" gives one horizontally scrolling row. Any other value,
        // including null, gives a five-column grid.
        if (TextUtils.equals(blockType.options.overflow, "roll")) {
            holder.recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        } else {
            holder.recyclerView.setLayoutManager(new GridLayoutManager(context, 5));
        }

        holder.recyclerView.setAdapter(adapter);

        JSONArray menuArray = Pdu.dp.getJsonArray("p.menu");
        // A missing array gives null menus, which falls through to hiding the block.
        List<MenuBean> menus = menuArray == null ? null : menuArray.toJavaList(MenuBean.class);

        if (menus != null) {
            // Stepping i back after a removal re-checks the entry that moved into that index.
            for (int i = 0; i < menus.size(); i++) {
                if (!menus.get(i).canShowSubject(subject)) {
                    menus.remove(i);
                    i--;
                }
            }
        }
        if (menus != null && menus.size() > 0) {
            // Clearing first stops a repeated bindUI from adding the same entries twice.
            adapter.clear();
            adapter.addAll(menus);
            adapter.setOnItemClickListener( position -> {
                Log.e("ok","cmd = "+menus.get(position).cmd);
                if (!TextUtils.isEmpty(menus.get(position).cmd)){
                    // Web-view commands get the value at p.user.profile.uniquecode appended to
                    // their end. Other non-empty commands run unchanged, and empty ones do
                    // nothing.
                    if (menus.get(position).cmd.contains("openUnit://webview")){
                        Pdu.cmd.run(context,menus.get(position).cmd +Pdu.dp.get("p.user.profile.uniquecode"));
                    }else {
                        Pdu.cmd.run(context,menus.get(position).cmd);
                    }
                }
            });
            return true;
        }else {
            // With no entries left, the block is set to GONE and bindUI returns false.
            holder.itemView.setVisibility(View.GONE);
            return false;
        }

    }

    public static class MenuItemAdapter extends RecyclerArrayAdapter<MenuBean> {

        public MenuItemAdapter(Context context) {
            super(context);
        }

        @Override
        public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
            return new Menu.MenuItemAdapter.ViewHolder(parent);
        }

        class ViewHolder extends BaseViewHolder<MenuBean> {
            @BindView(R.id.iv_icon)
            ImageView ivIcon;
            @BindView(R.id.tv_name)
            TextView tvName;

            public ViewHolder(ViewGroup parent) {
                super(parent, R.layout.item_blovks_menu);
                ButterKnife.bind(this, itemView);
            }

            @Override
            public void setData(MenuBean data) {
                // Loads the icon from the entry's icon value into ivIcon, then shows the entry's
                // name.
                ImageLoad.load(getContext(), ivIcon, data.icon);
                tvName.setText(data.name);
            }
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.recyclerView)
        RecyclerView recyclerView;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }


}
