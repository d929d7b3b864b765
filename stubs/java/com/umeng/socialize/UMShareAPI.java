// Stand-in for the Umeng share/login SDK (com.umeng.socialize): no WeChat here, so sign-in fails unless a test gave a profile; shares complete.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
    public static final int ACTION_GET_PROFILE = 2;
    private static UMShareAPI instance;
    private static Map<String, String> nextProfile;

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) instance = new UMShareAPI();
        return instance;
    }

    /** Test hook: the next sign-in completes with this profile (openid, screen_name, profile_image_url). */
    public static synchronized void setNextLoginProfile(Map<String, String> profile) {
        nextProfile = profile;
    }

    /** Signs in on the platform and fetches the user's profile; callbacks come on the main thread. */
    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        Map<String, String> profile;
        synchronized (UMShareAPI.class) {
            profile = nextProfile;
            nextProfile = null;
        }
        listener.onStart(platform);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (profile == null) {
                listener.onError(platform, ACTION_GET_PROFILE, new IllegalStateException("no WeChat here"));
            } else {
                listener.onComplete(platform, ACTION_GET_PROFILE, new HashMap<>(profile));
            }
        });
    }

    /** Shares a link on the platform; the share completes. */
    public void share(Activity activity, SHARE_MEDIA platform, String title, String text, String url, UMShareListener listener) {
        listener.onStart(platform);
        new Handler(Looper.getMainLooper()).post(() -> listener.onResult(platform));
    }

    /** The platform app would return here; nothing is pending in the stand-in. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
