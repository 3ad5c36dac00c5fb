// Stand-in for Umeng's UMShareAPI (not served here). There is no WeChat here: getPlatformInfo
// reports onStart, then completes with the profile map set for that platform through
// setPlatformProfile, or cancels when none was set. Callbacks are posted to the main looper.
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

    // the action code reported with a profile request
    private static final int ACTION_GET_PROFILE = 2;

    private static final Map<SHARE_MEDIA, Map<String, String>> profiles = new HashMap<>();

    private static volatile UMShareAPI instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private UMShareAPI() {
    }

    public static UMShareAPI get(Context context) {
        if (instance == null) {
            synchronized (UMShareAPI.class) {
                if (instance == null) {
                    instance = new UMShareAPI();
                }
            }
        }
        return instance;
    }

    /**
     * For tests only: the profile a sign-in on {@code platform} completes with (keys such as
     * openid, unionid, screen_name, profile_image_url, gender, city, province, country,
     * language). {@code null} removes it, so the next sign-in is cancelled.
     */
    public static void setPlatformProfile(SHARE_MEDIA platform, Map<String, String> profile) {
        synchronized (profiles) {
            if (profile == null) {
                profiles.remove(platform);
            } else {
                profiles.put(platform, new HashMap<>(profile));
            }
        }
    }

    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        final Map<String, String> profile;
        synchronized (profiles) {
            Map<String, String> given = profiles.get(platform);
            profile = given == null ? null : new HashMap<>(given);
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                if (profile != null) {
                    listener.onComplete(platform, ACTION_GET_PROFILE, profile);
                } else {
                    listener.onCancel(platform, ACTION_GET_PROFILE);
                }
            }
        });
    }

    // Sign-in and share never leave the app here, so no result comes back to deliver.
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
