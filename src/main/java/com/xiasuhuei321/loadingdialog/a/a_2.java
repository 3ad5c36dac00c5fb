package com.xiasuhuei321.loadingdialog.a;

import com.xiasuhuei321.loadingdialog.view.LoadingDialog;

/**
 * <p>@desc : 加载窗口的参数封装类 </p>
 */
public class a_2 {
    private boolean a = true;

    private int b;

    /**
     * Width and height; k() sets both to -1.
     */
    private int c = -1;
    private int d = -1;

    /**
     * Duration; k() sets 1000.
     */
    private long e = -1;

    private boolean f = true;

    /**
     * 加载提示
     */
    private String g = "加载中...";

    /**
     * 加载成功的提示
     */
    private String h = "加载成功";

    /**
     * 加载失败的提示
     */
    private String i = "加载失败";

    private int j = 0;

    public a_2(boolean isCancelable, int mode, LoadingDialog.Speed speed, int width, int height, long duration, boolean animate, String loadingText, String successText, String failText) {
        this.a = isCancelable;
        this.b = mode;
        this.c = width;
        this.d = height;
        this.e = duration;
        this.f = animate;
        this.g = loadingText;
        this.h = successText;
        this.i = failText;
    }

    /**
     * Default settings: cancelable, mode 0, width and height -1, duration 1000, animated, with the
     * default loading, success and failure texts.
     */
    public static a_2 k(){
        return new a_2( true,
                0, LoadingDialog.Speed.SPEED_TWO,
                -1, -1, 1000,
                true, "加载中...",
                "加载成功", "加载失败");
    }

    public int a() {
        return c;
    }

    public String b() {
        return i;
    }

    public int c() {
        return j;
    }

    public String d() {
        return g;
    }

    public int e() {
        return b;
    }

    public long f() {
        return e;
    }

    public String g() {
        return h;
    }

    public int h() {
        return d;
    }

    public boolean i() {
        return f;
    }

    public boolean j() {
        return a;
    }
}
