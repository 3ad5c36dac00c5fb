/*
 * Copies five fields of an error object m into a TopOnError model and posts it through the app's
 * Request API. The request is subscribed on the RxJava io scheduler and observed on the Android
 * main thread. uploadTopOnError returns before the upload ends, and no outcome is passed back to
 * the caller.
 */
package com.yg.step.ad;

import b.a.d.b.m;

import com.google.gson.Gson;
import com.yg.step.model.BaseResponse;
import com.yg.step.model.TopOnError;
import com.yg.step.model.net.NetWorkManager;
import com.yg.step.model.net.Request;
import com.yg.step.config.AppConstants;
import com.yg.step.utils.LogUtils;
import com.yg.step.utils.RetryWithDelay;

public class ErrorReporter {

    private static String TAG = "b";

    /**
     * errorInfo is read first by toString(), so a null argument throws NullPointerException on the
     * caller's thread before anything is sent. NativeAdHandler wraps its calls in try/catch, while
     * the banner and interstitial handlers do not.
     */
    public static void uploadTopOnError(m errorInfo){
        LogUtils.logWarning(TAG,errorInfo.toString());
        TopOnError topOnError = new TopOnError();
        topOnError.setCode(errorInfo.a());
        topOnError.setDesc(errorInfo.b());
        topOnError.setItemsErrorInfo(errorInfo.c());
        topOnError.setPlatformCode(errorInfo.d());
        topOnError.setPlatformMSG(errorInfo.e());
        // Retries through RetryWithDelay with retryLimit and retryDelayMillis. Every outcome,
        // including onError, is only logged.
        NetWorkManager.getInstance().createHttpRequest(Request.class).uploadTopOnSdkError(topOnError)
                .retryWhen(new RetryWithDelay(AppConstants.retryLimit, AppConstants.retryDelayMillis))
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.Observer<BaseResponse<Object>>() {
                    @Override
                    public void onNext(BaseResponse<Object> result) {
                        LogUtils. logWarning(  TAG,"uploadErrorSuggest onNext " + new Gson().toJson(result));
                    }

                    @Override
                    public void onCompleted() {
                        LogUtils. logWarning(  TAG,"uploadErrorSuggest onComplete");
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils. logWarning(  TAG,"uploadErrorSuggest onError:" + e.getMessage());
                    }
                });



    }
}
