/*
 * Uploads files through the server call cos/upload, one at a time. next takes the first remaining
 * file, sends its name and Base64 content, appends the reply's rt.d.url and recurses on the rest
 * until none are left. uploadAvatar runs this for one file, then sends the URL to
 * user_center/editUserInfo and passes either result to the ApiErrorResult.
 */
package com.melrotec.haiqing.app.utils;

import android.content.Context;
import android.util.Base64;

import com.alibaba.fastjson.JSONObject;
import com.melrotec.haiqing.app.pdu.base.ApiErrorResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import cn.net.liantigou.pdu.api.Api;
import cn.net.liantigou.pdu.api.ApiCallBack;

/**
 * Uploads files to the object store (stand-in for Tencent COS: the app's server keeps them, through its
 * cos/upload call) and hands back their URLs; uploadAvatar then saves the URL as the user's avatar.
 */
public class CosxmlHelper {
    private final Context context;

    private CosxmlHelper(Context context) {
        this.context = context;
    }

    public static CosxmlHelper newInstance(Context context) {
        return new CosxmlHelper(context);
    }

    public interface OnCallBack {
        void onSuccess(List<String> fileUrls);

        void onError(Exception e);
    }

    /** Uploads the files one after another; onSuccess gets their URLs in the same order. */
    public void upload(List<File> files, OnCallBack callBack) {
        // Copies the list so next can remove items without changing the caller's list.
        next(new ArrayList<>(files), new ArrayList<>(), callBack);
    }

    private void next(List<File> rest, List<String> urls, OnCallBack callBack) {
        // An empty list reports success at once, with no URLs.
        if (rest.isEmpty()) {
            callBack.onSuccess(urls);
            return;
        }
        // Taking files from the front keeps the URLs in file order.
        File file = rest.remove(0);
        JSONObject d = new JSONObject();
        d.put("name", file.getName());
        try {
            d.put("data", Base64.encodeToString(read(file), Base64.NO_WRAP));
        } catch (IOException e) {
            // A read failure ends the chain, and files already uploaded are not reported.
            callBack.onError(e);
            return;
        }
        new Api(context, "cos/upload", d.toJSONString(), new ApiCallBack() {
            @Override
            public void onResponse(String reply, boolean dpIsUpdated) {
                // A reply without rt.d.url adds null, which keeps each URL at the same index as
                // its file.
                urls.add(JsonUtil.getJsonData(reply, "rt.d.url"));
                next(rest, urls, callBack);
            }

            @Override
            public void onError(String error) {
                // Any failed upload ends the chain, so onSuccess is not called.
                callBack.onError(new IOException(error));
            }
        }).request();
    }

    /** Uploads the picture, then makes it the user's avatar (user_center/editUserInfo, which sends p back). */
    public void uploadAvatar(File file, ApiErrorResult result) {
        List<File> files = new ArrayList<>();
        files.add(file);
        upload(files, new OnCallBack() {
            @Override
            public void onSuccess(List<String> fileUrls) {
                JSONObject d = new JSONObject();
                // Only one file was sent, so the first URL is the avatar.
                d.put("icon", fileUrls.get(0));
                new Api(context, "user_center/editUserInfo", d.toJSONString(), new ApiCallBack() {
                    @Override
                    public void onResponse(String reply, boolean dpIsUpdated) {
                        result.onSuccess(reply);
                    }

                    @Override
                    public void onError(String error) {
                        result.onError(error);
                    }
                }).request();
            }

            @Override
            public void onError(Exception e) {
                result.onError(e.getMessage());
            }
        });
    }

    private static byte[] read(File file) throws IOException {
        try (FileInputStream in = new FileInputStream(file)) {
            // The buffer is sized from the file length. The loop is needed because read may return
            // fewer bytes than asked, and an end of stream before the buffer is full throws.
            byte[] b = new byte[(int) file.length()];
            int n = 0;
            while (n < b.length) {
                int r = in.read(b, n, b.length - n);
                if (r < 0) throw new IOException("short read " + file);
                n += r;
            }
            return b;
        }
    }
}
