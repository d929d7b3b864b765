// Part of the app's backend stand-in: the main page's calls (the update check) and the files under data/files.
package server;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

class MainApi {
    MainApi(StubServer s) {
        JSONObject latest = s.load("life_dialog");
        // The update dialog when the app reports a version older than data/life_dialog.json's version_code, else {}.
        // An app that reports no version (0) is not offered one.
        s.routes.put("life_dialog/init", call -> {
            int have = call.d.getIntValue("version_code");
            if (have <= 0 || have >= latest.getIntValue("version_code")) return;
            JSONObject upgrade = new JSONObject(true);
            upgrade.put("text", latest.getString("upgrade_text"));
            upgrade.put("download_url", latest.getString("download_url"));
            upgrade.put("store_url", latest.getString("store_url"));
            JSONObject params = new JSONObject(true);
            params.put("title", latest.getString("title"));
            params.put("content", latest.getString("version_name") + "：" + latest.getString("content"));
            params.put("btns", new JSONObject(true).fluentPut("upgrade", upgrade).fluentPut("cancel", latest.getJSONObject("cancel")));
            call.put("params", params);
        });
        // GET /files/<name>: that file of data/files.
        File files = new File(s.dir, "files");
        s.gets.put("files", name -> {
            File f = new File(files, name);
            if (name.isEmpty() || name.contains("..") || !f.isFile()) return null;
            try {
                return Files.readAllBytes(f.toPath());
            } catch (IOException e) {
                return null;
            }
        });
    }
}
