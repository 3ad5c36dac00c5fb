/*
 * Handles the reply to a withdrawal request from DrawCashActivity. It clears the activity's
 * withdrawing flag and shows a toast: a success text on code 200, otherwise the server's message.
 */
package com.yg.step.ui.activity;

import com.google.gson.Gson;
import com.yg.step.model.BaseResponse;
import com.yg.step.utils.LogUtils;
import com.yg.step.utils.ToastUtils;

import rx.Observer;

class DrawCashCallback implements Observer<BaseResponse<Object>> {
    final DrawCashActivity activity;

    DrawCashCallback(DrawCashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted() {
        LogUtils.logDebug("DrawCash", "requestWithDraw onComplete");
    }

    @Override
    public void onError(Throwable e) {
        // Cleared here as well as in onNext, since an error can end the call without any onNext.
        // The user sees no toast for it.
        activity.withdrawing = false;
        LogUtils.logDebug("DrawCash", "requestWithDraw onError:" + e.getMessage());
    }

    @Override
    public void onNext(BaseResponse<Object> response) {
        activity.withdrawing = false;
        LogUtils.logDebug("DrawCash", "requestWithDraw onNext:" + new Gson().toJson(response));
        if (response.getCode() == 200) {
            ToastUtils.show("申请成功");
        } else {
            ToastUtils.show(response.getMsg());
        }
    }
}
