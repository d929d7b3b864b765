// Part of the app's backend stand-in: share-to-unlock of the knowledge points (p.point.<subject>).
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Collections;

/** A point with lock:true in p.json stays locked for a user until they share it; unlocked keys are kept in the user record. */
class PointApi {
    PointApi(StubServer s) {
        // {no: point key} after a share: unlocks it for this user and sends p back.
        s.routes.put("share/point_unlock", call -> {
            String key = call.need("no", "缺少知识点");
            JSONObject user = call.user();
            JSONObject points = s.p.getJSONObject("point");
            boolean found = false;
            for (String subject : points == null ? Collections.<String>emptySet() : points.keySet())
                found |= find(points.getJSONArray(subject), key) != null;
            if (!found) throw new StubServer.Fail("没有这个知识点");
            JSONArray unlocked = user.getJSONArray("point_unlocked");
            if (unlocked == null) user.put("point_unlocked", unlocked = new JSONArray());
            if (!unlocked.contains(key)) unlocked.add(key);
            call.dp.put("p", s.poolP(user));
        });
        // The user's unlocked points go out with lock false.
        s.userP.add((p, user) -> {
            JSONArray unlocked = user == null ? null : user.getJSONArray("point_unlocked");
            JSONObject points = p.getJSONObject("point");
            if (unlocked == null || points == null) return;
            for (String subject : points.keySet()) {
                for (Object key : unlocked) {
                    JSONObject item = find(points.getJSONArray(subject), (String) key);
                    if (item != null) item.put("lock", false);
                }
            }
        });
    }

    /** The point with this key anywhere in the tree, or null. */
    static JSONObject find(JSONArray tree, String key) {
        for (int i = 0; tree != null && i < tree.size(); i++) {
            JSONObject item = tree.getJSONObject(i);
            if (key.equals(item.getString("key"))) return item;
            JSONObject inChild = find(item.getJSONArray("child"), key);
            if (inChild != null) return inChild;
        }
        return null;
    }
}
