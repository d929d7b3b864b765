// Part of the app's backend stand-in: the home page's calls.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class HomeApi {
    HomeApi(StubServer s) {
        // GiftDialog's "get": marks that item of the user's register gift used.
        s.routes.put("home/add", call -> {
            JSONObject gift = call.user().getJSONObject("register_gift");
            JSONArray list = gift == null ? new JSONArray() : gift.getJSONArray("list");
            for (int i = 0; i < list.size(); i++) {
                JSONObject item = list.getJSONObject(i);
                if (item.getString("type").equals(call.get("type")) && item.getString("no").equals(call.get("no"))) {
                    if (item.getBooleanValue("used")) throw new StubServer.Fail("已经领取过了");
                    item.put("used", true);
                    call.dp.put("p", s.poolP(call.user));
                    call.put("msg", "领取成功");
                    return;
                }
            }
            throw new StubServer.Fail("没有这个礼品");
        });
        // SubjectGroupActivity's choice {sg_key}: the user's subject group (profile and push tag) becomes it; p goes back.
        s.routes.put("subjectgroup/submit", call -> {
            String sg = call.need("sg_key", "请选择考试类别");
            boolean found = false;
            for (Object g : s.p.getJSONArray("subjectgroup"))
                for (Object c : ((JSONObject) g).getJSONArray("child")) found |= sg.equals(((JSONObject) c).getString("key"));
            if (!found) throw new StubServer.Fail("没有这个考试类别");
            JSONObject profile = call.user().getJSONObject("profile");
            JSONArray tags = profile.getJSONArray("group");
            if (tags != null && tags.remove(profile.getString("subjectgroup"))) tags.add(sg);
            profile.put("subjectgroup", sg);
            call.dp.put("p", s.poolP(call.user));
        });
    }
}
