/*
 * Renders a view into a new ARGB_8888 bitmap of the view's current size by drawing the view onto a
 * canvas.
 */
package com.yg.step.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * 截图工具类
 */
public class ScreenshotUtils {

    /**
     * 把View当前显示的内容绘制成Bitmap
     *
     * @param view 已完成布局的View
     * @return 截图
     */
    public static Bitmap captureView(View view) {
        // The view must already be laid out, because a width or height of 0 makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }
}
