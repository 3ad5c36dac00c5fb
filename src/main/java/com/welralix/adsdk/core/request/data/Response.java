package com.welralix.adsdk.core.request.data;

/**
 * Result of a request task, passed to ResponseCallback.onResponse.
 */
public class Response {
}
