// Stand-in for the pdu app framework: one JSON tree (c, p, u, l, s) read and written by dotted paths, saved in the
// app's files dir after every change.
package cn.net.liantigou.pdu;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class DataPool {
    private JSONObject root = new JSONObject();
    private String token = "";
    private File file;
    private int queueNo;

    synchronized void load(Context context) {
        file = new File(context.getFilesDir(), "pdu_dp.json");
        root = new JSONObject();
        token = "";
        if (!file.exists()) return;
        try (FileInputStream in = new FileInputStream(file)) {
            byte[] b = new byte[(int) file.length()];
            int n = 0;
            while (n < b.length) n += in.read(b, n, b.length - n);
            JSONObject saved = JSON.parseObject(new String(b, StandardCharsets.UTF_8));
            if (saved.getJSONObject("dp") != null) root = saved.getJSONObject("dp");
            token = saved.getString("t") == null ? "" : saved.getString("t");
        } catch (Exception e) {
            root = new JSONObject();
        }
    }

    private void save() {
        if (file == null) return;
        JSONObject saved = new JSONObject();
        saved.put("dp", root);
        saved.put("t", token);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(saved.toJSONString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception ignored) {
        }
    }

    private static Object find(Object node, String path) {
        if (path == null) return null;
        for (String part : path.split("\\.")) {
            if (node instanceof JSONObject) node = ((JSONObject) node).get(part);
            else if (node instanceof JSONArray && part.matches("\\d+") && Integer.parseInt(part) < ((JSONArray) node).size())
                node = ((JSONArray) node).get(Integer.parseInt(part));
            else return null;
        }
        return node;
    }

    private static String text(Object v) {
        if (v == null) return null;
        if (v instanceof JSONObject || v instanceof JSONArray || v instanceof Map || v instanceof Iterable) return JSON.toJSONString(v);
        return String.valueOf(v);
    }

    /** The value at a dotted path as text: objects and arrays as JSON, a missing path as null. */
    public synchronized String get(String key) {
        return text(find(root, key));
    }

    public synchronized JSONObject getJsonObject(String key) {
        Object v = find(root, key);
        return v instanceof JSONObject ? (JSONObject) v : v instanceof String ? JSON.parseObject((String) v) : null;
    }

    public synchronized JSONArray getJsonArray(String key) {
        Object v = find(root, key);
        return v instanceof JSONArray ? (JSONArray) v : v instanceof String ? JSON.parseArray((String) v) : null;
    }

    /** The value at a dotted path inside the given object, as text. */
    public String getJsonData(JSONObject json, String path) {
        return text(find(json, path));
    }

    public synchronized void set(String key, Object value) {
        String[] parts = key.split("\\.");
        JSONObject node = root;
        for (int i = 0; i < parts.length - 1; i++) {
            if (!(node.get(parts[i]) instanceof JSONObject)) node.put(parts[i], new JSONObject());
            node = node.getJSONObject(parts[i]);
        }
        node.put(parts[parts.length - 1], value instanceof String && isJson((String) value) ? JSON.parse((String) value) : value);
        save();
    }

    private static boolean isJson(String s) {
        return s.startsWith("{") || s.startsWith("[");
    }

    /** Removes the values at these dotted paths, saving once. */
    public synchronized void remove(String... keys) {
        for (String key : keys) {
            int dot = key.lastIndexOf('.');
            Object parent = dot < 0 ? root : find(root, key.substring(0, dot));
            if (parent instanceof JSONObject) ((JSONObject) parent).remove(key.substring(dot + 1));
        }
        save();
    }

    /** A fresh key s.GROUP.N for an entry that goes with the next request. */
    public synchronized String newSubmitQueue(String group) {
        JSONObject queue = getJsonObject("s." + group);
        do queueNo++; while (queue != null && queue.containsKey(String.valueOf(queueNo)));
        return "s." + group + "." + queueNo;
    }

    /** A reply's dp: each present top key replaces that key's value. */
    public synchronized void merge(JSONObject dp) {
        if (dp == null) return;
        root.putAll(dp);
        save();
    }

    public synchronized String token() {
        return token;
    }

    public synchronized void setToken(String t) {
        token = t == null ? "" : t;
        save();
    }
}
