/*
 * Builds the data behind the downloads screens. load reads four top-bar strings from Pdu.dp.
 * getDownloadCourses groups finished download tasks from DownloadModule by product number and
 * attaches each group to that product's details. getDownloadCourse rebuilds that whole list on
 * every call, so it always reflects the current downloads but repeats the grouping each time.
 */
package com.melrotec.haiqing.app.units.mydownload.viewmodel;

import android.text.TextUtils;
import android.util.ArrayMap;

import cn.net.liantigou.pdu.Pdu;

import com.melrotec.haiqing.app.model.ProductBean;
import com.melrotec.haiqing.app.pdu.base.ApiStructure;
import com.melrotec.haiqing.app.units.download.model.DownloadModule;
import com.melrotec.haiqing.app.units.download.model.VCacheBean;
import com.melrotec.haiqing.app.utils.JsonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DownloadViewModel extends ApiStructure {

    public String title;
    public String menu;
    public String detailTitle;
    public String detailMenu;

    @Override
    public void load() {
        this.title = Pdu.dp.get("u.mydownload.main.topbar.title");
        this.menu = Pdu.dp.get("u.mydownload.main.topbar.right.title");
        this.detailTitle = Pdu.dp.get("u.mydownload.detail.topbar.title");
        this.detailMenu = Pdu.dp.get("u.mydownload.detail.topbar.right.title");
    }

    public List<ProductBean> getDownloadCourses() {
        List<ProductBean> products = new ArrayList<>();

        // 先获取所有完成的下载任务
        List<VCacheBean> completeTasks = DownloadModule.getInstance().getAllCompleteTask2VCache();
        // A null or empty task list still yields an empty, non-null product list.
        if (completeTasks != null && completeTasks.size() > 0) {
            // Map<产品，包含视频集合>
            Map<String, List<VCacheBean>> group = new ArrayMap<>();
            // 按产品分组
            for (VCacheBean cache : completeTasks) {
                // A null task is skipped rather than grouped under a null product number.
                if (cache == null) continue;
                List<VCacheBean> videos;
                // The first task of a product starts a new list and later ones append to it, e.g.
                // tasks for A, B, A give A two videos and B one.
                if (group.get(cache.productNo) == null) {
                    videos = new ArrayList<>();
                } else {
                    videos = group.get(cache.productNo);
                }
                videos.add(cache);
                group.put(cache.productNo, videos);
            }

            // 遍历分组结果
            for (Map.Entry<String, List<VCacheBean>> entry : group.entrySet()) {
                // 由产品编码获取基本信息
                ProductBean product = JsonUtil.toJSONObject(Pdu.dp.get("p.product." + entry.getKey()), ProductBean.class);
                // Products whose details are missing or fail to parse are dropped, even though
                // their videos are downloaded.
                if (product == null) continue;
                // 把下载完成的任务添加到产品信息中
                product.cacheVideos = entry.getValue();
                // 该产品可以显示到我的下载中去
                products.add(product);
            }
        }

        // Order follows ArrayMap iteration, which is by key hash rather than download order.
        return products;
    }

    public ProductBean getDownloadCourse(String key) {
        for (ProductBean product : getDownloadCourses()) {
            // TextUtils.equals treats two nulls as equal, so a null key matches a product without
            // a number; with no match the method returns null.
            if (TextUtils.equals(key, product.no)) return product;
        }
        return null;
    }

}
