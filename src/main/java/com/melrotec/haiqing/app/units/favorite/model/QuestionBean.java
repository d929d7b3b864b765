package com.melrotec.haiqing.app.units.favorite.model;

/**
 * A favourite question of favorite/lists: its id, its stem and when it was added.
 */
public class QuestionBean {
    /**
     * Sent as "no" to favorite/del when a question is removed.
     */
    public String id;
    public String content;
    public String addtime;
}
