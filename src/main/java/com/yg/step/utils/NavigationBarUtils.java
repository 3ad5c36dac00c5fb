/*
 * Looks up the system's navigation_bar_height dimension resource by name and returns its size in
 * pixels.
 */
package com.yg.step.utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * 导航栏工具类
 */
public class NavigationBarUtils {

    /**
     * 系统导航栏高度（像素），系统未定义时为0
     *
     * @param context 上下文
     * @return 导航栏高度
     */
    public static int getNavigationBarInset(Context context) {
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        // getIdentifier returns 0 when no such resource exists, which leads to the 0 result.
        return resourceId > 0 ? resources.getDimensionPixelSize(resourceId) : 0;
    }
}
