/*
 * Receives a result either as raw text or as a parsed JSON object.
 */
package com.welralix.adsdk.listener;

import org.json.JSONObject;

public interface ResultCallback {

    void onResult(String result);

    void onResult(JSONObject result);
}
