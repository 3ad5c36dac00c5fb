/*
 * Holds loading-dialog settings read through single-letter getters: cancelable flag, mode, width,
 * height, duration, animate flag and the loading, success and failure texts. No setters exist, so
 * values are fixed at construction.
 */
package com.xiasuhuei321.loadingdialog.a;

import com.xiasuhuei321.loadingdialog.view.LoadingDialog;

/**
 * <p>@desc : 加载窗口的参数封装类 </p>
 */
public class a_2 {
    private boolean isCancelable = true;

    private int mode;

    private int width = -1;
    private int height = -1;

    private long duration = -1;

    private boolean animate = true;

    /**
     * 加载提示
     */
    private String loadingText = "加载中...";

    /**
     * 加载成功的提示
     */
    private String successText = "加载成功";

    /**
     * 加载失败的提示
     */
    private String failText = "加载失败";

    private int j = 0;

    public a_2(boolean isCancelable, int mode, LoadingDialog.Speed speed, int width, int height, long duration, boolean animate, String loadingText, String successText, String failText) {
        this.isCancelable = isCancelable;
        this.mode = mode;
        this.width = width;
        this.height = height;
        this.duration = duration;
        this.animate = animate;
        this.loadingText = loadingText;
        this.successText = successText;
        this.failText = failText;
    }

    /**
     * Builds the default settings: cancelable, mode 0, size -1 by -1, duration 1000, animation on,
     * and the same three texts as the field initializers.
     */
    public static a_2 k(){
        return new a_2( true,
                0, LoadingDialog.Speed.SPEED_TWO,
                -1, -1, 1000,
                true, "加载中...",
                "加载成功", "加载失败");
    }

    /**
     * The getters map by letter: a width, h height, e mode, f duration, i animate flag, j
     * cancelable flag, d loading text, g success text, b failure text, and c the field j.
     */
    public int a() {
        return width;
    }

    public String b() {
        return failText;
    }

    public int c() {
        return j;
    }

    public String d() {
        return loadingText;
    }

    public int e() {
        return mode;
    }

    public long f() {
        return duration;
    }

    public String g() {
        return successText;
    }

    public int h() {
        return height;
    }

    public boolean i() {
        return animate;
    }

    public boolean j() {
        return isCancelable;
    }
}
