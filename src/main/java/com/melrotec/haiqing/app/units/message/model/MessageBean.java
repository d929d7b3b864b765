package com.melrotec.haiqing.app.units.message.model;

/**
 * A message of message/messageList; cmd, when set, is the command its row runs.
 */
public class MessageBean {
    public String id;
    public String title;
    public String content;
    /**
     * Kept as the server's string. Nothing here parses it.
     */
    public String addtime;
    /**
     * Null or empty when the row runs no command.
     */
    public String cmd;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getAddtime() {
        return addtime;
    }

    public String getCmd() {
        return cmd;
    }
}
