/*
 * Builds signed JSON bodies and posts them through HttpClient for three kinds of calls: the static
 * init request used by AdSdkManager, an ad config fetch whose "data" string goes to the
 * AdLoadListener, and action reports. Each body carries the device identifier and serial number,
 * plus a "sign" made by applying SignUtil.encrypt twice to concatenated fields and keeping its
 * last ten characters. Fetch and reports read the app key from the AdSdkManager singleton at call
 * time, so they depend on init having succeeded. The channel set by setChannel is attached only to
 * reports.
 */
package com.welralix.adsdk;

import android.content.Context;
import android.util.Log;

import com.welralix.adsdk.util.DeviceInfo;
import com.welralix.adsdk.util.HttpClient;
import com.welralix.adsdk.util.SignUtil;
import com.welralix.adsdk.listener.ResultCallback;
import com.welralix.adsdk.loader.AdLoadListener;

import org.json.JSONException;
import org.json.JSONObject;

public class AdTracker {
    private AdLoadListener listener;
    private Context context;
    private String channel;

    public AdTracker(AdLoadListener listener, Context context) {
        this.listener = listener;
        this.context = context;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    /**
     * The sign covers appId + identifier + sn in that order, so the server must concatenate the
     * same fields. A JSONException is only logged, and the post still goes out with the fields
     * added before it.
     */
    public static void sendInitRequest(Context context, String userUrl, String appId, final ResultCallback resultCallback) {
        JSONObject params = new JSONObject();
        try {
            String identifier = DeviceInfo.getIdentifier(context);
            params.put("identifier", identifier);
            params.put("app_id", appId);

            String sn = DeviceInfo.getSerialNumber();
            params.put("sn", sn);

            String sign = SignUtil.encrypt(SignUtil.encrypt(appId + identifier + sn));
            // Keeps the last ten characters: if encrypt returned 32 characters, this is
            // substring(22, 32).
            params.put("sign", sign.substring(sign.length() - 10, sign.length()));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpClient.post(userUrl, params, resultCallback);
    }

    /**
     * The sign here covers appKey, appId, identifier, placementId and sn, in that order.
     */
    public void fetchAd(String postUrl, String appId, String placementId) {
        JSONObject params = new JSONObject();
        try {
            String identifier = DeviceInfo.getIdentifier(context);
            params.put("placement_id", placementId);
            params.put("app_id", appId);
            params.put("identifier", identifier);

            String appKey = AdSdkManager.getInstance().getAppKey();
            params.put("app_key", appKey);

            String sn = DeviceInfo.getSerialNumber();
            params.put("sn", sn);

            String sign = SignUtil.encrypt(SignUtil.encrypt(appKey + appId + identifier + placementId + sn));
            params.put("sign", sign.substring(sign.length() - 10, sign.length()));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A reply without "data" becomes onError with the JSON exception message. A transport
        // failure status also goes to onError, so the listener gets onConfig only for a reply that
        // has data.
        HttpClient.post(postUrl, params, new ResultCallback() {
            @Override
            public void onResult(JSONObject jsonObject) {
                try {
                    final String data = jsonObject.getString("data");
                    listener.onConfig(data);
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onError(e.getMessage());
                }
            }

            @Override
            public void onResult(String status) {
                listener.onError(status);
            }
        });
    }

    /**
     * The five report methods differ only in their action string; each reads the app key when
     * called, not when the tracker was built.
     */
    public void reportClick(String appId, String placementId) {
        sendReport(appId, placementId, AdSdkManager.getInstance().getAppKey(), "click", channel);
    }

    public void reportClose(String appId, String placementId) {
        sendReport(appId, placementId, AdSdkManager.getInstance().getAppKey(), "close", channel);
    }

    public void reportRequest(String appId, String placementId) {
        sendReport(appId, placementId, AdSdkManager.getInstance().getAppKey(), "request", channel);
    }

    public void reportReturn(String appId, String placementId) {
        sendReport(appId, placementId, AdSdkManager.getInstance().getAppKey(), "return", channel);
    }

    public void reportShow(String appId, String placementId) {
        sendReport(appId, placementId, AdSdkManager.getInstance().getAppKey(), "show", channel);
    }

    private void sendReport(String appId, String placementId, String appKey, String action, String channel) {
        // The endpoint can be overridden by a system property. A null channel or app key leaves
        // that name out, because Android's org.json put removes a name mapped to null.
        String postUrl = System.getProperty("adsdk.action.url", "https://www.adserver.example/ad/api/ad/action2");
        JSONObject params = new JSONObject();
        try {
            params.put("appName", DeviceInfo.getAppName(context));
            params.put("ostype", "android");
            params.put("os", "android");
            params.put("channel", channel);
            params.put("brand", DeviceInfo.getBrand());
            params.put("version", DeviceInfo.getVersion(context));
            params.put("mobile", DeviceInfo.getMobile());
            params.put("app_id", appId);
            params.put("placement_id", placementId);

            String identifier = DeviceInfo.getIdentifier(context);
            params.put("identifier", identifier);

            String sn = DeviceInfo.getSerialNumber();
            params.put("sn", sn);

            params.put("action", action);

            params.put("app_key", appKey);

            // This is the same signed string as fetchAd; action, channel and device fields are not
            // covered by the sign.
            String sign = SignUtil.encrypt(SignUtil.encrypt(appKey + appId + identifier + placementId + sn));
            params.put("sign", sign.substring(sign.length() - 10, sign.length()));

            String deviceId = DeviceInfo.getDeviceId(context);
            params.put("device_id", deviceId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The reply status is only logged, and failures are ignored, so reports never reach the
        // listener.
        HttpClient.post(postUrl, params, new ResultCallback() {
            @Override
            public void onResult(JSONObject jsonObject) {
                try {
                    String status = jsonObject.getString("status");
                    Log.i("AD_DEMO", "trace" + status);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onResult(String status) {

            }
        });
    }
}
