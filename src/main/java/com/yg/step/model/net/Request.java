/*
 * Declares the app's HTTP API as a Retrofit service whose methods are all POST requests to the
 * path in the annotation. When a method has a @Body parameter, the Gson converter serializes that
 * object to JSON; methods without one post no body. Each method returns an RxJava 1 Observable,
 * and through RxJavaCallAdapterFactory nothing is sent until that Observable is subscribed. Every
 * result except the login call is wrapped in BaseResponse, and results typed BaseResponse<Object>
 * leave data as Gson's generic maps, lists, strings or numbers.
 */
package com.yg.step.model.net;

import com.yg.step.model.BaseResponse;
import com.yg.step.model.TopOnError;
import com.yg.step.model.gold.GoldDetailInfo;
import com.yg.step.model.gold.WithDrawDetailInfo;
import com.yg.step.model.gold.WithDrawInfo;
import com.yg.step.model.gold.WithDrawReq;
import com.yg.step.model.home.BoxInfo;
import com.yg.step.model.home.DrawCoinInfo;
import com.yg.step.model.home.HomeInfo;
import com.yg.step.model.home.StepCountInfo;
import com.yg.step.model.home.WalkInfo;
import com.yg.step.model.login.AdInfo;
import com.yg.step.model.login.VisitorLoginReq;
import com.yg.step.model.login.VistorLoginRep;
import com.yg.step.model.lottery.LotteryAllInfo;
import com.yg.step.model.player.BindWxResp;
import com.yg.step.model.player.FeedBackReq;
import com.yg.step.model.player.InviteCodeReq;
import com.yg.step.model.player.PlayerAlipayInfo;
import com.yg.step.model.player.PlayerWxInfo;
import com.yg.step.model.task.DrinkWaterInfo;
import com.yg.step.model.task.InviteFriendData;
import com.yg.step.model.task.LivenessInfo;
import com.yg.step.model.task.SportEarnInfo;
import com.yg.step.model.task.SportEarnReq;
import com.yg.step.model.task.StepRewardInfo;
import com.yg.step.model.task.TaskInfo;

import rx.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Instances come from NetWorkManager.createHttpRequest and so carry its signed headers. Paths
 * begin with '/', so Retrofit resolves them against the host root and drops any path in the base
 * URL. SportEarnReq is the body for sport start, sport speed-up and liveness reward alike.
 */
public interface Request
{
    // 首页信息
    @POST("/info/start")
    Observable<BaseResponse<HomeInfo>> getHomeInfo(@Body StepCountInfo stepCountInfo);

    // 金币明细数据
    @POST("/info/goldDetails")
    Observable<BaseResponse<GoldDetailInfo>> getGoldInfo();

    // 提现明细
    @POST("/info/withdrawDetails")
    Observable<BaseResponse<WithDrawDetailInfo>> getWithDrawDetailInfo();

    // 提现部分接口
    @POST("/info/withdraw")
    Observable<BaseResponse<WithDrawInfo>> getWithDrawInfo();

    // 请求提现
    @POST("/action/requestWithdraw")
    Observable<BaseResponse<Object>> requestWithDraw(@Body WithDrawReq withDrawReq);

    // 步数部分数据
    @POST("/info/walk")
    Observable<BaseResponse<WalkInfo>> getWalkInfo();

    // 广告状态
    @POST("/user/adStatus")
    Observable<BaseResponse<AdInfo>> getAdInfo();

    // 领取奖励
    @POST("/action/award")
    Observable<BaseResponse<BoxInfo>> getAward(@Body DrawCoinInfo drawCoinInfo);

    /**
     * Takes the same DrawCoinInfo body and yields the same BoxInfo result as getAward; only the
     * posted path differs.
     */
    @POST("/action/awardNew")
    Observable<BaseResponse<BoxInfo>> getAwardNew(@Body DrawCoinInfo drawCoinInfo);

    // 任务界面信息
    @POST("/info/task")
    Observable<BaseResponse<TaskInfo>> getTaskInfo();

    // 运动赚钱模块信息
    @POST("/info/sport")
    Observable<BaseResponse<SportEarnInfo>> getSportEarnInfo();

    // 开始运动
    @POST("/action/sportStart")
    Observable<BaseResponse<SportEarnInfo.ItemInfo>> beignSportGame(@Body SportEarnReq req);

    // 运动加速
    @POST("/action/sportSpeed")
    Observable<BaseResponse<SportEarnInfo.ItemInfo>> sportGameAddSpeed(@Body SportEarnReq req);

    // 活跃度任务信息请求
    @POST("/info/liveness")
    Observable<BaseResponse<LivenessInfo>> getLivenessInfo();

    // 领取活跃度奖励
    @POST("/action/livenessAward")
    Observable<BaseResponse<Object>> drawLivenessAward(@Body SportEarnReq req);

    // 饮水模块信息
    @POST("/info/drink")
    Observable<BaseResponse<DrinkWaterInfo>> getDrinkWaterInfo();

    /**
     * Posts no body and returns the step-stage reward data as StepRewardInfo inside BaseResponse.
     */
    @POST("/info/walkStage")
    Observable<BaseResponse<StepRewardInfo>> getStepRewardInfo();

    // 幸运转盘信息请求
    @POST("/info/lottery")
    Observable<BaseResponse<LotteryAllInfo>> getLotteryInfo();

    // 用户意见信息提交
    @POST("/action/feedback")
    Observable<BaseResponse<Object>> requestUserFeedBack(@Body FeedBackReq req);

    /**
     * Parsed straight into VistorLoginRep without BaseResponse. Because access-token is added only
     * once PlayerManger holds a token, this call can go out without one.
     */
    @POST("/user/info")
    Observable<VistorLoginRep> userLogin(@Body VisitorLoginReq visitorReq);

    // 邀请好友信息部分请求
    @POST("/info/invited")
    Observable<BaseResponse<InviteFriendData>> getInviteInfo();

    // 绑定邀请码
    @POST("/action/invited")
    Observable<BaseResponse<BindWxResp>> bindInvitedCode(@Body InviteCodeReq req);

    // 绑定微信号
    @POST("/action/wechat")
    Observable<BaseResponse<BindWxResp>> bindWeChat(@Body PlayerWxInfo playerWxInfo);

    // 取消绑定微信号
    @POST("/action/cancelWechat")
    Observable<BaseResponse<Object>> cancelWechat();

    // 绑定支付宝账号
    @POST("/action/alipay")
    Observable<BaseResponse<Object>> binAlipayAccount(@Body PlayerAlipayInfo playerAlipayInfo);

    // 上报 TopOn SDK 错误
    @POST("/action/error")
    Observable<BaseResponse<Object>> uploadTopOnSdkError(@Body TopOnError error);
}
