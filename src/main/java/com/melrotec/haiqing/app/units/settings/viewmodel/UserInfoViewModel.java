/*
 * Copies the profile nickname, mobile number and icon, plus the user-off title and text, from
 * keyed values through Pdu.dp.get. load must run before any of these fields are read.
 */
package com.melrotec.haiqing.app.units.settings.viewmodel;

import cn.net.liantigou.pdu.Pdu;

import com.melrotec.haiqing.app.pdu.base.ApiStructure;

public class UserInfoViewModel extends ApiStructure {
    
    public String nickname;
    public String icon;
    public String mobile;
    public String useroffTitle;
    public String useroffMessage;
    
    
    @Override
    public void load() {
        nickname = Pdu.dp.get("p.user.profile.nickname");
        mobile = Pdu.dp.get("p.user.profile.mobile");
        icon = Pdu.dp.get("p.user.profile.icon");
        
        useroffTitle = Pdu.dp.get("u.user_center.useroff.title");
        useroffMessage = Pdu.dp.get("u.user_center.useroff.text");
    }
    
}
