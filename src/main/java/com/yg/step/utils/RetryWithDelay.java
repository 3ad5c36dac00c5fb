/*
 * Works as a retryWhen handler. Each error from the source becomes a timer, and when the timer
 * fires the source is resubscribed after the set delay. Once maxRetries retries have been used,
 * the next error is passed to the subscriber.
 */
package com.yg.step.utils;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Func1;

/**
 * 请求失败后延时重试，用于retryWhen；超过最大次数后把最后一次错误交给订阅者
 */
public class RetryWithDelay implements Func1<Observable<? extends Throwable>, Observable<?>> {
    private final int maxRetries;
    private final int retryDelayMillis;
    /**
     * The count belongs to the instance, not to a subscription, so one instance used by two
     * retryWhen calls shares a single retry budget between them.
     */
    private int retryCount = 0;

    /**
     * 构造函数
     *
     * @param maxRetries 最大重试次数
     * @param retryDelayMillis 每次重试前的等待毫秒数
     */
    public RetryWithDelay(int maxRetries, int retryDelayMillis) {
        this.maxRetries = maxRetries;
        this.retryDelayMillis = retryDelayMillis;
    }

    @Override
    public Observable<?> call(Observable<? extends Throwable> attempts) {
        return attempts.flatMap(new Func1<Throwable, Observable<?>>() {
            @Override
            public Observable<?> call(Throwable throwable) {
                // With maxRetries 2, the first and second errors each wait and then retry, and the
                // third error is passed on.
                if (++retryCount <= maxRetries) {
                    LogUtils.logWarning("RetryWithDelay", "retry " + retryCount + " after " + retryDelayMillis + "ms: " + throwable);
                    return Observable.timer(retryDelayMillis, TimeUnit.MILLISECONDS);
                }
                return Observable.error(throwable);
            }
        });
    }
}
