package com.melrotec.haiqing.app.utils;

import android.app.Activity;
import android.content.Context;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * WeChat sign-in and sharing through Umeng.
 */
public class UmengHelper {
    private final Activity activity;

    private UmengHelper(Activity activity) {
        this.activity = activity;
    }

    public static void initShare(Context context) {
        // Only touches UMShareAPI once, with the application context, so no Activity is held.
        UMShareAPI.get(context.getApplicationContext());
    }

    public static UmengHelper getInstance(Activity activity) {
        // Makes a new helper on every call, tied to this activity. share() uses this activity;
        // login() uses its own argument.
        return new UmengHelper(activity);
    }

    /** Signs in and hands the platform profile (openid, screen_name, profile_image_url) to the listener. */
    public void login(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        // Uses the activity passed here, not the one the helper holds.
        UMShareAPI.get(activity).getPlatformInfo(activity, platform, listener);
    }

    /** Shares a web link with a title and a description. */
    public void share(SHARE_MEDIA platform, String title, String text, String url, UMShareListener listener) {
        UMShareAPI.get(activity).share(activity, platform, title, text, url, listener);
    }
}
