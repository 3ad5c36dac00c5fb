/*
 * Receives the result of a WeChat authorization for DrawCashActivity. On completion it copies the
 * profile fields from the result map into a PlayerWxInfo, stores the head image URL on the
 * activity and passes the info to bindWeChat. Start, error and cancel are only logged.
 */
package com.yg.step.ui.activity;

import android.util.Log;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.yg.step.model.player.PlayerWxInfo;
import com.yg.step.utils.LogUtils;

import java.util.Map;

class WxAuthListener implements UMAuthListener {
    final DrawCashActivity activity;

    WxAuthListener(DrawCashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart(SHARE_MEDIA share_media) {
        Log.e("Main", "onStart: ");
    }

    @Override
    public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
        Log.e("Main", "onComplete: ");
        // only the keys are logged; the values hold auth tokens
        for (String s : data.keySet()) {
            Log.e("Main", "onComplete: " + s);
        }
        PlayerWxInfo playerWxInfo = new PlayerWxInfo();
        playerWxInfo.setCity(data.get("city"));
        playerWxInfo.setCountry(data.get("country"));
        playerWxInfo.setUnionid(data.get("unionid"));
        // Gender defaults to -1. It becomes 1 when the value ends with 男 and 0 when it ends with
        // 女; endsWith lets a value with a prefix still match.
        int gender = -1;
        if (data.get("gender").endsWith("男")) {
            gender = 1;
        } else if (data.get("gender").endsWith("女")) {
            gender = 0;
        }
        playerWxInfo.setSex(gender);
        playerWxInfo.setOpenid(data.get("openid"));
        playerWxInfo.setLanguage(data.get("language"));
        // The map keys differ from the field names here: profile_image_url fills headimgurl and
        // screen_name fills nickname.
        playerWxInfo.setHeadimgurl(data.get("profile_image_url"));
        playerWxInfo.setProvince(data.get("province"));
        playerWxInfo.setNickname(data.get("screen_name"));

        LogUtils.logDebug("test====== ", playerWxInfo.toString());

        // headUrl is set before bindWeChat is called.
        activity.headUrl = data.get("profile_image_url");
        activity.bindWeChat(playerWxInfo);


    }

    @Override
    public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
        // A failed authorization never reaches bindWeChat.
        Log.e("Main", "onError: ");
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media, int i) {
        Log.e("Main", "onCancel: ");
    }
}
