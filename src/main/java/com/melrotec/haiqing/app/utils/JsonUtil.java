/*
 * Parses JSON text with fastjson into objects, arrays or beans, reads a value at a dotted path,
 * and rewrites one top-level key. Every parser returns null on empty or unparsable text, so
 * callers check for null instead of catching.
 */
package com.melrotec.haiqing.app.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.util.List;

/**
 * JSON helpers. Paths are dotted ("rt.d.data"); a number step indexes an array. A missing path,
 * an empty text or text that does not parse gives null.
 */
public class JsonUtil {

    public static String getJsonData(String json, String path) {
        return getJsonData(toJSONObject(json), path);
    }

    /**
     * Walks the path one step at a time; a step on anything other than an object, or an array step
     * that is not a valid index, ends with null. For example, list.1.name on
     * {"list":[{},{"name":"a"}]} gives "a".
     */
    public static String getJsonData(JSONObject json, String path) {
        Object value = json;
        for (String step : path.split("\\.")) {
            if (value instanceof JSONObject) {
                value = ((JSONObject) value).get(step);
            } else if (value instanceof JSONArray && TextUtils.isDigitsOnly(step) && !step.isEmpty()
                    && Integer.parseInt(step) < ((JSONArray) value).size()) {
                value = ((JSONArray) value).get(Integer.parseInt(step));
            } else {
                return null;
            }
        }
        // Strings come back as they are, objects and arrays as JSON text, and numbers or booleans
        // through String.valueOf, so 3 gives "3".
        if (value == null || value instanceof String) return (String) value;
        return value instanceof JSON ? ((JSON) value).toJSONString() : String.valueOf(value);
    }

    public static JSONObject toJSONObject(String json) {
        if (TextUtils.isEmpty(json)) return null;
        try {
            // OrderedField keeps keys in text order, so replaceValue writes them back in the same
            // order.
            return JSON.parseObject(json, Feature.OrderedField);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static <T> T toJSONObject(String json, Class<T> cls) {
        if (TextUtils.isEmpty(json)) return null;
        try {
            return JSON.parseObject(json, cls);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static JSONArray toJSONArray(String json) {
        if (TextUtils.isEmpty(json)) return null;
        try {
            return JSON.parseArray(json);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static <T> List<T> toJSONArray(String json, Class<T> cls) {
        if (TextUtils.isEmpty(json)) return null;
        try {
            return JSON.parseArray(json, cls);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Sets key to value in the JSON object text and returns the new text. */
    public static String replaceValue(String json, String key, Object value) {
        JSONObject object = toJSONObject(json);
        // Empty or unparsable text starts a new ordered object, so the result holds only the new
        // key.
        if (object == null) object = new JSONObject(true);
        object.put(key, value);
        return object.toJSONString();
    }
}
