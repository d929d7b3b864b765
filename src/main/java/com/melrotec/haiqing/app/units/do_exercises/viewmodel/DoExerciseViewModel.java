/*
 * Sends the exercise screen's collect, note and praise requests through the owning activity's
 * doApi, building a JSON body from the arguments each time. load does nothing, so nothing is
 * fetched until a method is called. Results go to the caller's ApiResult, except in collect, which
 * passes an empty callback. addNote uses the doApi overload without the leading false argument
 * that every other call passes.
 */
package com.melrotec.haiqing.app.units.do_exercises.viewmodel;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.melrotec.haiqing.app.base.BaseActivity;
import com.melrotec.haiqing.app.pdu.base.ApiResult;
import com.melrotec.haiqing.app.pdu.base.ApiStructure;
import com.melrotec.haiqing.app.units.do_exercises.model.TQuestion;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DoExerciseViewModel extends ApiStructure {

    private BaseActivity activity;

    public DoExerciseViewModel(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void load() {

    }

    /**
     * 获取题目收藏状态
     */
    public void getCollectInfo(List<TQuestion> questions, ApiResult apiResult){
        // Collects each question's id in list order; the server receives them as the ids array.
        List ids=new ArrayList();
        for (TQuestion q:questions) {
            ids.add(q.getId());
        }
        JSONObject params=new JSONObject();
        params.put("ids",ids);
        activity.doApi(false,"do_exercises/getQuestionsFavorite",JSON.toJSONString(params),apiResult);
    }

    /**
     * 收藏取消收藏
     */
    public void collect(TQuestion question) {
        Map params=new HashMap();
        params.put("qid",question.getId());
        // The action follows the question's current collect flag: true sends add and false sends
        // del. The flag must therefore already hold the new state when this is called.
        params.put("action",question.getCollect()?"add":"del");
        activity.doApi(false,"do_exercises/actionFavorite",JSON.toJSONString(params),result -> {});
    }

    /**
     * 获取笔记信息
     * @param questions
     * @param apiResult
     */
    public void getAllNotes(List<TQuestion> questions, ApiResult apiResult){
        List ids=new ArrayList();
        for (TQuestion q:questions) {
            ids.add(q.getId());
        }
        JSONObject params=new JSONObject();
        params.put("ids",ids);
        activity.doApi(false,"do_exercises/getQuestionsNotes",JSON.toJSONString(params),apiResult);
    }

    /**
     * Uses the same endpoint as getAllNotes but sends one qid and a page number instead of the ids
     * list.
     */
    public void getNotes2Page(String qid, int page, ApiResult apiResult){
        JSONObject params=new JSONObject();
        params.put("qid",qid);
        params.put("page",page);
        activity.doApi(false,"do_exercises/getQuestionsNotes",JSON.toJSONString(params),apiResult);
    }

    /**
     * 添加笔记
     * @param noteId
     * @param questionId
     * @param noteContent
     * @param apiResult
     */
    public void addNote(String noteId, String questionId, String noteContent, ApiResult apiResult) {
        JSONObject params=new JSONObject();
        params.put("id",noteId);
        params.put("qid",questionId);
        params.put("content",noteContent);
        activity.doApi("do_exercises/addNote",JSON.toJSONString(params),apiResult);
    }

    public void praiseNote(String id, String qid, boolean praise,ApiResult apiResult) {
        JSONObject params=new JSONObject();
        params.put("id",id);
        params.put("qid",qid);
        // As in collect, true sends add and false sends del.
        params.put("action",praise?"add":"del");
        activity.doApi(false,"do_exercises/actionPraise",JSON.toJSONString(params),apiResult);
    }
}
