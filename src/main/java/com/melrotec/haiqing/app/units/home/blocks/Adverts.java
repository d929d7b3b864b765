/*
 * Builds the home-page advert carousel block. getViewHolder inflates the block and remembers the
 * holder. bindUI sizes the banner to a fixed shape, reads the advert list from the Pdu data store,
 * and drops adverts not meant for the current subject. It passes the rest to the banner with a
 * click handler that runs each advert's command. start and pause resume or stop autoplay on the
 * most recently created holder, and do nothing before one exists.
 */
package com.melrotec.haiqing.app.units.home.blocks;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.net.liantigou.pdu.Pdu;

import com.alibaba.fastjson.JSONArray;
import com.melrotec.haiqing.app.R;
import com.melrotec.haiqing.app.units.home.model.Banner;
import com.melrotec.haiqing.app.utils.DisplayUtil;
import com.melrotec.haiqing.app.utils.ImageLoad;
import com.melrotec.haiqing.app.utils.ViewHolderHelper;
import com.zhouwei.mzbanner.MZBannerView;
import com.zhouwei.mzbanner.holder.MZViewHolder;

import java.util.ArrayList;
import java.util.List;

public class Adverts {

    private Context context;
    public Adverts.ViewHolder viewHolder;
    public List<Banner> oldBanner = null;
    private String subject;

    public Adverts(Context context, String subject) {
        this.context = context;
        this.subject = subject;
    }

    public Adverts.ViewHolder getViewHolder(@NonNull ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.blocks_advertis, parent, false);

        viewHolder = new Adverts.ViewHolder(view);
        return viewHolder;
    }

    public boolean bindUI(Adverts.ViewHolder holder) {

        boolean show = false;
        MZBannerView banner = holder.banner;
        // Both lengths use the same density, so the ratio is about 345/145 ≈ 2.38. On a window
        // 1080 pixels wide, the height becomes about 1080 / 2.38 ≈ 454 pixels.
        float ratio = DisplayUtil.dip2px(context, 345) * 1.0f / DisplayUtil.dip2px(context, 145);
        float height = DisplayUtil.getWindowWidth(context) / ratio;

        // The cast requires the banner's layout params to be LinearLayout ones. Any other parent
        // type makes it throw ClassCastException.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) banner.getLayoutParams();
        layoutParams.height = (int) height;

        banner.setLayoutParams(layoutParams);

        // If the key holds no array, or an empty one, the banner is left as it is. bindUI then
        // returns false without hiding the block.
        JSONArray array = Pdu.dp.getJsonArray("p.advertising.home_banner");
        if (array != null && array.size() > 0) {
            List<Banner> banners = array.toJavaList(Banner.class);

            for (int i = 0; i < banners.size(); i++) {

                // Stepping i back after a removal re-checks the element that slid into that index.
                // This way, consecutive adverts that are not allowed are all removed.
                if (!banners.get(i).canShowSubject(subject)) {
                    banners.remove(i);
                    i--;
                }
            }

            if (oldBanner == null) {
                oldBanner = new ArrayList<Banner>();
            }

            oldBanner = banners;
            if (banners.size() > 0) {
                // The listener captures the filtered list, so position indexes the same adverts
                // the banner shows. Empty commands are ignored.
                banner.setBannerPageClickListener((view, position) -> {
                    Log.e("ok", "cmd = " + banners.get(position).cmd);
                    if (!TextUtils.isEmpty(banners.get(position).cmd)) {
                        if (banners.get(position).cmd.contains("openUnit://webview")) {
                            Pdu.cmd.run(context, banners.get(position).cmd);
                        } else {
                            Pdu.cmd.run(context, banners.get(position).cmd);
                        }

                    }
                });
                // With one page, the indicator is hidden and no delay is set. With several pages,
                // they advance every 6000 ms and show dot indicators.
                if (banners.size() == 1) {
                    banner.setIndicatorVisible(false);
                } else {
                    banner.setDelayedTime(6000);
                    banner.setIndicatorRes(R.drawable.banner_point_normal, R.drawable.banner_point_focus);
                    banner.setIndicatorVisible(true);
                }
                banner.setVisibility(View.VISIBLE);
                banner.setPages(banners, () -> new BannerViewHolder());
                show = true;
            } else {
                // Every advert was filtered out, so the whole block is hidden and show stays
                // false.
                ViewHolderHelper.setRvVisibility(false, (LinearLayout) holder.itemView);
            }
            // Pausing before starting restarts autoplay after the pages have been replaced.
            banner.pause();
            banner.start();
        }


        return show;
    }

    private static boolean compare(List<Banner> list1, List<Banner> list2) {

        if (list1.size() != list2.size()) {
            return false;
        } else {
            for (int i = 0; i < list1.size(); i++) {
                if (!list1.get(i).img.equals(list2.get(i).img)) {
                    return false;
                }
            }
            return true;
        }
    }

    public void start() {
        if (viewHolder != null && viewHolder.banner != null) {
            viewHolder.banner.start();
        }
    }

    public void pause() {
        if (viewHolder != null && viewHolder.banner != null) {
            viewHolder.banner.pause();

        }

    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.banner)
        MZBannerView banner;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * createView inflates a page and caches its ImageView. onBind then loads that advert's image
     * into it with rounded corners.
     */
    private class BannerViewHolder implements MZViewHolder<Banner> {
        private ImageView mImageView;

        @Override
        public View createView(Context context) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_banner, null);
            mImageView = view.findViewById(R.id.banner_image);
            return view;
        }

        @Override
        public void onBind(Context context, int position, Banner data) {
            ImageLoad.loadRound(context,mImageView, data.img);
        }
    }
}
