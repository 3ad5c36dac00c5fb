/*
 * Receives either a Response on success or an exception with its error message.
 */
package com.welralix.adsdk.response;

import com.welralix.adsdk.core.request.data.Response;

public interface ResponseCallback {

    void onResponse(Response response);
    void onError(Exception e,String errMsg);
}
