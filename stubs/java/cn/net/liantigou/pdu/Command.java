// Stand-in for the pdu app framework: runs the command strings that the server and the pages send.
package cn.net.liantigou.pdu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;

import java.lang.reflect.Field;

public class Command {

    /**
     * openUnit://KEY?a=1&b=x makes the unit class APP.units.KEY.Key, sets its param to {"a":"1","b":"x"} and
     * opens it; postApi://{json} hands the options to the page in front; http(s) addresses open outside.
     */
    public void run(Context context, String cmd) {
        if (cmd == null || cmd.isEmpty()) return;
        Activity activity = context instanceof Activity ? (Activity) context : Pdu.topActivity();
        try {
            if (cmd.startsWith("openUnit://")) {
                openUnit(context, activity, cmd.substring("openUnit://".length()));
            } else if (cmd.startsWith("postApi://") && activity != null) {
                activity.getClass().getMethod("postApi", Activity.class, String.class)
                        .invoke(activity, activity, cmd.substring("postApi://".length()));
            } else if (cmd.startsWith("http://") || cmd.startsWith("https://")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(cmd));
                if (activity == null) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                (activity != null ? activity : context).startActivity(intent);
            } else {
                Log.w("Pdu", "unknown command " + cmd);
            }
        } catch (Exception e) {
            Log.e("Pdu", "command failed: " + cmd, e);
        }
    }

    private void openUnit(Context context, Activity activity, String rest) throws Exception {
        int q = rest.indexOf('?');
        String key = q < 0 ? rest : rest.substring(0, q);
        JSONObject param = new JSONObject(true);
        if (q >= 0) {
            for (String pair : rest.substring(q + 1).split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                param.put(Uri.decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : Uri.decode(pair.substring(eq + 1)));
            }
        }
        String name = context.getPackageName() + ".units." + key + "." + Character.toUpperCase(key.charAt(0)) + key.substring(1);
        Object unit = Class.forName(name).newInstance();
        Field field = findField(unit.getClass(), "param");
        field.set(unit, param.toJSONString());
        unit.getClass().getMethod("open", String.class, Activity.class).invoke(unit, key, activity);
    }

    private static Field findField(Class<?> c, String name) throws NoSuchFieldException {
        for (; c != null; c = c.getSuperclass()) {
            try {
                return c.getDeclaredField(name);
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new NoSuchFieldException(name);
    }
}
