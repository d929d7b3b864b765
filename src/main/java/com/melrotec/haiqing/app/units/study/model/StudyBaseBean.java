/*
 * Plain data holders for a study item. Base carries ids, media URLs, progress and download
 * counters, a sign and token, and live-room fields; label holds its tags. ChatRoom nests an admin
 * Account and a user Account, each with an account and sig, plus a chatroom id. Only ChatRoom and
 * its nested types implement Serializable, so Base and the outer class cannot be written with Java
 * serialization.
 */
package com.melrotec.haiqing.app.units.study.model;

import java.io.Serializable;
import java.util.List;

public class StudyBaseBean {

    public Base base;
    public List<String> label;

    public static class Base {
        public String id;
        public String name;
        public String img;
        public long fileid;
        public String url;
        public String sd_url;
        public int process;
        public int download;
        public String sign;
        public String token;
        public String student_code;
        public String room_id;
        public String live_platform;
    }

    public static class ChatRoom implements Serializable {

        public Data data;
        public String name;

        public static class Account implements Serializable {
            public String account;
            public String sig;
        }

        public static class Data implements Serializable {
            public Account admin;
            public String chatroom;
            public Account user;
        }
    }
}
