package com.yg.step.config;

/**
 * maxCacheSize is also passed to RetryWithDelay as its second argument in ErrorReporter.
 */
public class AppConstants {
    public static long retryIntervalSeconds = 10;
    public static int retryLimit = 3;
    public static int maxCacheSize = 500;
}
