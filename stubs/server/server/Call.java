// Part of the app's backend stand-in: one request being answered.
package server;

import com.alibaba.fastjson.JSONObject;

/** What a handler reads (params, user) and fills (rt.d, dp, a new session). */
public class Call {
    public final StubServer server;
    public final String cmd;
    /** The params being handled: the request's "d", or a submit-queue entry while its action runs. */
    public JSONObject d;
    final JSONObject params, s;
    final String token;
    /** The record of the user the request's token belongs to, or null. */
    public JSONObject user;
    final JSONObject rt = new JSONObject(true), dp = new JSONObject(true);
    String newToken;

    Call(StubServer server, String cmd, JSONObject req) {
        this.server = server;
        this.cmd = cmd;
        JSONObject dd = req.getJSONObject("d"), ss = req.getJSONObject("s");
        params = dd == null ? new JSONObject() : dd;
        s = ss == null ? new JSONObject() : ss;
        token = req.getString("t") == null ? "" : req.getString("t");
        user = server.sessions.get(token);
        d = params;
    }

    Call with(JSONObject params) {
        d = params;
        return this;
    }

    /** The param as trimmed text, "" when absent. */
    public String get(String key) {
        String v = d.getString(key);
        return v == null ? "" : v.trim();
    }

    /** The param, or a Fail with this message when it is empty. */
    public String need(String key, String msg) {
        String v = get(key);
        if (v.isEmpty()) throw new StubServer.Fail(msg);
        return v;
    }

    /** The logged-in user's record, or a Fail asking to log in. */
    public JSONObject user() {
        if (user == null) throw new StubServer.Fail("请先登录");
        return user;
    }

    /** Puts a value into rt.d. */
    public Call put(String key, Object value) {
        rt.put(key, value);
        return this;
    }

    /** Starts a new session for this user; the reply carries its token. */
    public void login(JSONObject u) {
        newToken = server.newSession(u, token);
        user = u;
    }

    /** Sends the whole pool trees c, p and u as seen by the current user. */
    public Call pool() {
        dp.put("c", server.poolC());
        dp.put("p", server.poolP(user));
        dp.put("u", server.poolU(user));
        return this;
    }
}
