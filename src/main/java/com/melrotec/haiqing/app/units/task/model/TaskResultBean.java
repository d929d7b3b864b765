package com.melrotec.haiqing.app.units.task.model;

import java.util.List;

/**
 * A clock-in of task/task_result_record: who, when, the text and its media, and the likes.
 */
public class TaskResultBean {
    public String id;
    public String nickname;
    public String avatar;
    public String time;
    public String content;
    public List<String> img;
    public String voice;
    public String video;
    public int praise_num;
    public boolean isPraise;

    /** The like after task/task_praise accepted the change. */
    public void reverseLike() {
        // Each call flips the state and moves the count by one, so call it once per accepted
        // change. Liking adds 1 and unliking takes 1.
        isPraise = !isPraise;
        praise_num += isPraise ? 1 : -1;
    }
}
