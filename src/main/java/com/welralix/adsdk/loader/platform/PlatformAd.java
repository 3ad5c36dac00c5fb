package com.welralix.adsdk.loader.platform;

import android.app.Activity;

import com.welralix.adsdk.listener.AdEventListener;

/**
 * 广告平台接口
 */
public interface PlatformAd {
    /**
     * 初始化广告
     * @param activity 上下文环境
     * @param slotId 广告位ID
     * @param listener 事件回调
     */
    void init(Activity activity, String slotId, AdEventListener listener);

    /**
     * 加载广告
     */
    void loadAD();

    /**
     * 广告是否已经加载完成
     * @return 广告是否已经加载完成
     */
    boolean isReady();

    /**
     * 展示广告
     * @param activity 上下文环境
     * @param platformName 广告平台名称
     */
    void showAd(Activity activity, String platformName);
}
