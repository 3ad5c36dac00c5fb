/*
 * Abstract base that holds the context, placement id and tracker shared by a loader and its config
 * callbacks. The constructor leaves reporter unset for subclasses to assign.
 */
package com.welralix.adsdk.loader;

import android.content.Context;

import com.welralix.adsdk.AdTracker;

/**
 * 广告加载基类
 */
public abstract class AdLoaderBase implements AdLoadListener {
    /**
     * 上下文环境
     */
    public Context context;
    /**
     * 广告纬度id
     */
    public String placementId;
    /**
     * 广告报表上报
     */
    public AdTracker reporter;

    public AdLoaderBase(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }
}
