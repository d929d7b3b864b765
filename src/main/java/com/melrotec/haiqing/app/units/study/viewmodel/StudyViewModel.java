/*
 * Fills the study page's four tab titles, a source value and a submit-queue path from the Pdu data
 * store when load() runs. Each of these fields stays null until then, and studyBase is not set
 * here.
 */
package com.melrotec.haiqing.app.units.study.viewmodel;

import cn.net.liantigou.pdu.Pdu;

import com.melrotec.haiqing.app.pdu.base.ApiStructure;
import com.melrotec.haiqing.app.units.study.model.StudyBaseBean;

public class StudyViewModel extends ApiStructure {

    public StudyBaseBean studyBase;

    public String vod_title;//点播课程
    public String live_title;//直播课程
    public String voice_title;//录播课程
    public String ebook_title;//电子书

    public String source;
    public String curSubmitProgressPath;

    @Override
    public void load() {
        vod_title = Pdu.dp.get("u.study.topbar.vod_title");
        live_title = Pdu.dp.get("u.study.topbar.live_title");
        voice_title = Pdu.dp.get("u.study.topbar.voice_title");
        ebook_title = Pdu.dp.get("u.study.topbar.ebook_title");

        source = Pdu.dp.get("u.study.main.source");

        // Asks Pdu.dp for a new submit queue named "all" and keeps the path string it returns.
        curSubmitProgressPath = Pdu.dp.newSubmitQueue("all");
    }
}
