package com.melrotec.haiqing.app.units.task.viewmodel;

import com.melrotec.haiqing.app.pdu.base.ApiStructure;

import cn.net.liantigou.pdu.Pdu;

/**
 * The task details page: title and button texts, from u.task.details.
 */
public class TaskDetailsViewModel extends ApiStructure {
    public String title;
    public String btn_left;
    public String btn_right;

    @Override
    public void load() {
        title = Pdu.dp.get("u.task.details.topbar.title");
        btn_left = Pdu.dp.get("u.task.details.btn_left");
        btn_right = Pdu.dp.get("u.task.details.btn_right");
    }

    /** The rank web page of the task: u.task.details.rank_url + id. */
    public String buildRankUrl(String id) {
        String url = Pdu.dp.get("u.task.details.rank_url");
        // A missing rank_url leaves just the id. The id is appended as it is, with no separator or
        // encoding.
        return (url == null ? "" : url) + id;
    }
}
