/*
 * Builds a scale animator that makes a view pulse between normal size and 1.15 times that size, a
 * chosen number of times per run.
 */
package com.yg.step.utils;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;

/**
 * 动画工具类
 */
public class AnimUtils {

    /**
     * 创建缩放跳动动画，调用方自行设置重复方式并启动
     *
     * @param view 目标View
     * @param bounceCount 每轮动画中跳动的次数
     * @return 动画对象
     */
    public static ObjectAnimator createBounceAnimator(View view, int bounceCount) {
        float[] values = new float[bounceCount * 2 + 1];
        for (int i = 0; i < values.length; i++) {
            // Even indices hold 1 and odd indices hold 1.15, so bounceCount 2 gives [1, 1.15, 1,
            // 1.15, 1], which starts and ends at normal size.
            values[i] = i % 2 == 0 ? 1f : 1.15f;
        }
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat(View.SCALE_X, values);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat(View.SCALE_Y, values);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view, scaleX, scaleY);
        // Each bounce takes 800 ms, so 2 bounces last 1600 ms.
        animator.setDuration(800L * bounceCount);
        return animator;
    }
}
