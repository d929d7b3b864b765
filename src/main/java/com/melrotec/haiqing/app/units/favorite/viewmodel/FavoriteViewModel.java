package com.melrotec.haiqing.app.units.favorite.viewmodel;

import cn.net.liantigou.pdu.Pdu;

import com.alibaba.fastjson.JSON;
import com.melrotec.haiqing.app.pdu.base.ApiStructure;

import java.util.List;

/**
 * The favourites page: its title and its tabs (key course|exam|question, text) from u.favorite.
 */
public class FavoriteViewModel extends ApiStructure {
    public String title;
    public List<Tab> tabs;

    @Override
    public void load() {
        // Read from local data; no request is made.
        title = Pdu.dp.get("u.favorite.topbar.title");
        // May be null when u.favorite.tab is absent. FavoriteActivity then adds no tabs.
        tabs = JSON.parseArray(Pdu.dp.get("u.favorite.tab"), Tab.class);
    }

    public static class Tab {
        /**
         * Passed as "type" to FavoriteItemFragment and on to favorite/lists.
         */
        public String key;
        public String text;
    }
}
