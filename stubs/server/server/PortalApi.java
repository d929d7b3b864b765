// Part of the app's backend stand-in: log in, register, reset password, WeChat sign-in.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class PortalApi {
    static final String HOME = "openUnit://home";
    private final StubServer s;

    PortalApi(StubServer s) {
        this.s = s;
        s.routes.put("portal/login", this::login);
        s.routes.put("portal/register", this::register);
        s.routes.put("portal/reset_password", this::resetPassword);
        s.routes.put("portal/user_wx", this::userWx);
    }

    void login(Call call) {
        JSONObject u = s.findUser("mobile", call.need("mobile", "请输入手机号"));
        if (u == null || !u.getString("password").equals(call.get("password"))) throw new StubServer.Fail("手机号或密码错误");
        enter(call, u);
    }

    void register(Call call) {
        String mobile = mobile(call), password = password(call);
        if (s.findUser("mobile", mobile) != null) throw new StubServer.Fail("该手机号已注册");
        JSONObject u = newUser("用户" + mobile.substring(7), "");
        u.getJSONObject("profile").put("mobile", mobile);
        u.put("password", password);
        enter(call, u);
    }

    void resetPassword(Call call) {
        String mobile = mobile(call), password = password(call);
        JSONObject u = s.findUser("mobile", mobile);
        if (u == null) throw new StubServer.Fail("该手机号未注册");
        u.put("password", password);
        enter(call, u);
    }

    void userWx(Call call) {
        String openid = call.need("openid", "微信登录失败");
        JSONObject u = s.findUser("openid", openid);
        if (u == null) {
            u = newUser(call.get("nickname").isEmpty() ? "微信用户" : call.get("nickname"), call.get("portrait"));
            u.put("openid", openid);
        }
        enter(call, u);
    }

    private void enter(Call call, JSONObject u) {
        call.login(u);
        call.pool().put("cmd", HOME);
    }

    /** A new user record, with the next uid, the first subject group and the new-user gift. */
    private JSONObject newUser(String nickname, String portrait) {
        int uid = 0;
        for (int i = 0; i < s.users.size(); i++)
            uid = Math.max(uid, s.users.getJSONObject(i).getJSONObject("profile").getIntValue("uid"));
        uid++;
        JSONObject profile = new JSONObject(true);
        profile.put("uid", String.valueOf(uid));
        profile.put("nickname", nickname);
        profile.put("mobile", "");
        profile.put("portrait", portrait);
        profile.put("icon", portrait);
        profile.put("uniquecode", "hq" + uid);
        profile.put("group", new JSONArray().fluentAdd("new_user"));
        profile.put("subjectgroup", s.p.getJSONArray("subjectgroup").getJSONObject(0).getJSONArray("child").getJSONObject(0).getString("key"));
        profile.put("balance", "0.00");
        JSONObject u = new JSONObject(true);
        u.put("password", "");
        u.put("openid", "");
        u.put("profile", profile);
        u.put("register_gift", StubServer.copy(s.usersFile.getJSONObject("register_gift")));
        s.users.add(u);
        return u;
    }

    private static String mobile(Call call) {
        String m = call.get("mobile");
        if (!m.matches("1\\d{10}")) throw new StubServer.Fail("请输入11位手机号");
        return m;
    }

    private static String password(Call call) {
        String p = call.get("password");
        if (p.length() < 6) throw new StubServer.Fail("密码至少6位");
        return p;
    }
}
