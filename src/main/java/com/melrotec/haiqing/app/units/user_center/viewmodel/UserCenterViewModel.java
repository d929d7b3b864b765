package com.melrotec.haiqing.app.units.user_center.viewmodel;

import cn.net.liantigou.pdu.Pdu;

import com.alibaba.fastjson.JSON;
import com.melrotec.haiqing.app.pdu.base.ApiStructure;

import java.util.List;

/**
 * The user center tab: the user's avatar, nickname and mobile from p.user.profile; the page title, the command of the
 * user header and the entries (text + command each) from u.user_center.
 */
public class UserCenterViewModel extends ApiStructure {

    public String title;
    public String nickname;
    public String mobile;
    public String icon;
    public String userCmd;
    public List<Button> entries;

    @Override
    public void load() {
        // The profile is read on each load, so edits made on other pages show on resume.
        nickname = Pdu.dp.get("p.user.profile.nickname");
        mobile = Pdu.dp.get("p.user.profile.mobile");
        icon = Pdu.dp.get("p.user.profile.icon");
        title = Pdu.dp.get("u.user_center.topbar.label.text");
        userCmd = Pdu.dp.get("u.user_center.user.cmd");
        // fastjson gives null when there is no list text, and the fragment skips that with ?.
        entries = JSON.parseArray(Pdu.dp.get("u.user_center.list"), Button.class);
    }
}
