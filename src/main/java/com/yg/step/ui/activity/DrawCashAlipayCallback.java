/*
 * Handles the reply to a withdrawal request from DrawCashAlipayActivity. It clears the activity's
 * requesting flag and shows a toast: a success text on code 200, otherwise the server's message.
 */
package com.yg.step.ui.activity;

import com.google.gson.Gson;
import com.yg.step.model.BaseResponse;
import com.yg.step.utils.LogUtils;
import com.yg.step.utils.ToastUtils;

import rx.Observer;

class DrawCashAlipayCallback implements Observer<BaseResponse<Object>> {
    final DrawCashAlipayActivity activity;

    DrawCashAlipayCallback(DrawCashAlipayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted() {
        LogUtils.logDebug("DrawCash", "requestWithDraw onComplete");
    }

    @Override
    public void onError(Throwable e) {
        // The flag is cleared on an error too, not only on a reply. The error itself is logged
        // without a toast.
        activity.requesting = false;
        LogUtils.logDebug("DrawCash", "requestWithDraw onError:" + e.getMessage());
    }

    @Override
    public void onNext(BaseResponse<Object> response) {
        activity.requesting = false;
        LogUtils.logDebug("DrawCash", "requestWithDraw onNext:" + new Gson().toJson(response));
        if (response.getCode() == 200) {
            ToastUtils.show("申请成功");
        } else {
            ToastUtils.show(response.getMsg());
        }
    }
}
