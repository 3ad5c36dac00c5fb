/*
 * Receives the reply to an Alipay binding request made from BindAlipayActivity. A 200 code shows a
 * success toast, notifies the static callerActivity if one is set, then finishes the form. Any
 * other code shows the server's message. Errors and completion are only logged.
 */
package com.yg.step.ui.activity;

import com.google.gson.Gson;
import com.yg.step.model.BaseResponse;
import com.yg.step.utils.LogUtils;
import com.yg.step.utils.ToastUtils;

import rx.Observer;

class BindAlipayCallback implements Observer<BaseResponse<Object>> {
    final BindAlipayActivity activity;

    BindAlipayCallback(BindAlipayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted() {
        LogUtils.logDebug("BindAlipay", "BindAlipay onComplete");
    }

    @Override
    public void onError(Throwable throwable) {
        // A failed call leaves the form open and shows nothing to the user.
        LogUtils.logDebug("BindAlipay", "BindAlipay onError:" + throwable.getMessage());
    }

    @Override
    public void onNext(BaseResponse<Object> response) {
        LogUtils.logDebug("BindAlipay", "BindAlipay onNext:" + new Gson().toJson(response));
        if (response.getCode() == 200) {
            ToastUtils.show("绑定成功");
            // The withdraw screen that launched the form is told, when it is still there.
            if (BindAlipayActivity.callerActivity != null) {
                BindAlipayActivity.callerActivity.onAlipayBound();
            }
            activity.finish();
        } else {
            ToastUtils.show(response.getMsg());
        }
    }
}
