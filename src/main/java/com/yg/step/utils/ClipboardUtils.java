/*
 * Puts plain text on the system clipboard as the primary clip, labelled "text", replacing the
 * previous clip.
 */
package com.yg.step.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * 剪贴板工具类
 */
public class ClipboardUtils {

    /**
     * 复制文本到剪贴板
     *
     * @param context 上下文
     * @param text 文本
     */
    public static void copyToClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
    }
}
