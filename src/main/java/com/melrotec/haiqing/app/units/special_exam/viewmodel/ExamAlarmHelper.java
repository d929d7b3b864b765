/*
 * Keeps a list of exam ids in the local store under "l.exam.block", each stored as an object
 * {"se_id": id}. Each public method calls check first, so the exam object and its block array
 * exist before they are read or written. add appends an id, delete removes every match, and
 * isCheck reports whether an id is present. A single shared instance is used, created lazily.
 */
package com.melrotec.haiqing.app.units.special_exam.viewmodel;

import android.text.TextUtils;

import cn.net.liantigou.pdu.Pdu;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.melrotec.haiqing.app.utils.JsonUtil;

import java.util.HashMap;
import java.util.Map;

public class ExamAlarmHelper {
    public static String TAG = "ExamAlarmHelper";
    /**
     * This is the store path that every method writes the {"block": [...]} object back to.
     */
    private String examPath = "l." + "exam";
    private JSONObject localObj;


    private static ExamAlarmHelper instance = null;

    /**
     * Running check here means the structure exists from the first time the instance is used.
     */
    private ExamAlarmHelper() {
        check();
    }

    public static ExamAlarmHelper getInstance() {
        // The outer test skips the lock once the instance exists. The inner test under the class
        // lock stops two threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (ExamAlarmHelper.class) {
                if (instance == null) {
                    instance = new ExamAlarmHelper();
                }
            }
        }
        return instance;
    }

    private JSONObject getLocalObj() {
        // The "l" object is fetched afresh on every call and replaces the cached field.
        localObj = Pdu.dp.getJsonObject("l");
        return localObj;
    }

    public void add(String se_id) {
        check();
        localObj = getLocalObj();
        // This relies on check having just created exam.block when it was missing. The new entry
        // is appended without a duplicate test, so the same id can appear twice.
        JSONArray blocks = localObj.getJSONObject("exam").getJSONArray("block");
        JSONObject object = new JSONObject();
        object.put("se_id", se_id);
        blocks.add(object);
        final Map<String, Object> map = new HashMap<>();
        map.put("block", blocks);
        Pdu.dp.set(examPath, new JSONObject(map));
    }

    public void delete(String se_id) {
        check();
        localObj = Pdu.dp.getJsonObject("l");
        JSONArray array = JsonUtil.toJSONArray(JsonUtil.getJsonData(localObj, "exam.block"));
        // i-- rechecks the slot the next element moved into, so duplicates go too.
        for (int i = 0; i < array.size(); i++) {
            if (array.getJSONObject(i).getString("se_id").equals(se_id)) {
                array.remove(i--);
            }
        }
        // Written back as {"block": [...]}, the shape add() and check() use.
        Pdu.dp.set(examPath, new JSONObject().fluentPut("block", array));
    }

    public boolean isCheck(String se_id) {
        check();
        localObj = Pdu.dp.getJsonObject("l");
        JSONArray array = JsonUtil.toJSONArray(JsonUtil.getJsonData(localObj, "exam.block"));
        boolean flag = false;
        for (int i = 0; i < array.size(); i++) {
            // The loop does not stop at the first match; the flag is true if any entry's se_id
            // equals the argument.
            if (array.getJSONObject(i).getString("se_id").equals(se_id)) {
                flag = true;
            }
        }
        return flag;
    }

    /**
     * A null or empty result from getJsonData is taken as missing. Either a missing "exam" or a
     * missing "block" resets it to an empty block list.
     */
    public void check() {
        localObj = Pdu.dp.getJsonObject("l");
        if (TextUtils.isEmpty(JsonUtil.getJsonData(localObj, "exam"))) {
            final Map<String, Object> map = new HashMap<>();
            map.put("block", new JSONArray());
            Pdu.dp.set(examPath, new JSONObject(map));
        } else {
            if (TextUtils.isEmpty(JsonUtil.getJsonData(localObj, "exam.block"))) {
                final Map<String, Object> map = new HashMap<>();
                map.put("block", new JSONArray());
                Pdu.dp.set(examPath, new JSONObject(map));
            }
        }
    }
}
