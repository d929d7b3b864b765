/*
 * Holds a title, body content and a list of items. Each item has its own cmd text, value and used
 * flag.
 */
package com.melrotec.haiqing.app.model;

import java.util.List;

public class GiftDialogBean {
    public String title;
    public String content;
    public List<Item> list;

    public static class Item {
        public String type;
        public String no;
        public String cmd;
        public String name;
        public String type_name;
        public String value;
        public boolean used;
    }
}
