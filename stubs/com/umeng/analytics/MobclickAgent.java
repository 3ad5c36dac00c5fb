// Stand-in for Umeng's MobclickAgent (analytics, not served here): in AUTO page mode it times each
// page from onResume to onPause and logs the duration; nothing is uploaded.
package com.umeng.analytics;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class MobclickAgent {

    public enum PageMode {
        AUTO
    }

    private static volatile PageMode pageMode;

    private static final Map<String, Long> resumedAt = new HashMap<>();

    public static void setPageCollectionMode(PageMode mode) {
        pageMode = mode;
    }

    public static void onResume(Context context) {
        if (context == null || pageMode != PageMode.AUTO) {
            return;
        }
        synchronized (resumedAt) {
            resumedAt.put(context.getClass().getName(), SystemClock.elapsedRealtime());
        }
    }

    public static void onPause(Context context) {
        if (context == null || pageMode != PageMode.AUTO) {
            return;
        }
        String page = context.getClass().getName();
        Long start;
        synchronized (resumedAt) {
            start = resumedAt.remove(page);
        }
        if (start != null) {
            Log.d("MobclickAgent", "page " + page + " " + (SystemClock.elapsedRealtime() - start) + " ms");
        }
    }
}
