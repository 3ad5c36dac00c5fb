package com.welralix.adsdk.loader;

/**
 * 广告配置获取回调
 */
public interface AdLoadListener {
    /**
     * 成功获取广告配置
     * @param adConfig 广告配置
     */
    void onConfig(String adConfig);

    /**
     * 失败获取广告配置
     * @param errMsg 错误原因
     */
    void onError(String errMsg);
}
