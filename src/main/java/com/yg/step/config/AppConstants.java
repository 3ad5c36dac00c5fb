package com.yg.step.config;

/**
 * retryLimit and retryDelayMillis are the arguments of RetryWithDelay; timeoutSeconds is the OkHttp timeout.
 */
public class AppConstants {
    public static long timeoutSeconds = 10;
    public static int retryLimit = 3;
    public static int retryDelayMillis = 500;
}
