/*
 * Holds one chat message for display: the sender name, the text, an optional image kept as its
 * URL, and the IM SDK element type.
 */
package com.melrotec.haiqing.app.units.study.model;

import com.tencent.imsdk.TIMElemType;

//定义了聊天信息的实体类
public class ChatRoomBean {
    public Image image;
    public String name;
    public String text;
    public TIMElemType type;

    public static class Image {
        public String url;
        public Image(String url) {
            this.url = url;
        }
    }
}
