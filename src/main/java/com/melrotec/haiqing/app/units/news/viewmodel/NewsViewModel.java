package com.melrotec.haiqing.app.units.news.viewmodel;

import cn.net.liantigou.pdu.Pdu;

import com.alibaba.fastjson.JSON;
import com.melrotec.haiqing.app.pdu.base.ApiStructure;

import java.io.Serializable;
import java.util.List;

/**
 * Reads the news page from the Pdu data store (title u.news.topbar.label.text, categories u.news.category) and
 * exposes the most recently loaded instance through a static field.
 */
public class NewsViewModel extends ApiStructure {

    /**
     * The last loaded model. Each load replaces it.
     */
    private static NewsViewModel instance;

    /**
     * Returns null until load has run at least once.
     */
    public static NewsViewModel getInstance() {
        return instance;
    }

    public String title;
    public List<Category> categories;

    @Override
    public void load() {
        title = Pdu.dp.get("u.news.topbar.label.text");
        // The ids in this list are the gid values for news/listInfo.
        categories = JSON.parseArray(Pdu.dp.get("u.news.category"), Category.class);
        // Set only after title and categories are filled, so getInstance never returns a
        // half-loaded model.
        instance = this;
    }

    /** A news category: its id is the gid of news/listInfo. */
    public static class Category implements Serializable {
        public String id;
        public String name;
    }
}
