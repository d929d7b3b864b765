// Stand-in for the Umeng share/login SDK (com.umeng.socialize): the platforms this app names.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE
}
