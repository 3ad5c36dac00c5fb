/*
 * Tests the withdraw screens, the Alipay binding form and the gold and withdraw detail lists
 * against the local backend. Screens are opened through MainActivity.handleRoute by open, and
 * openWithdraw also waits until the options have loaded. Balances are set on the server by earn,
 * which calls the player's private credit method. Bindings and withdrawals can also be sent
 * straight through the app's Request interface, so server refusals are checked apart from the
 * screens. A WeChat profile set by a test is cleared by noProfile after each test.
 */
package com.yg.step;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.yg.step.model.BaseResponse;
import com.yg.step.model.gold.WithDrawInfo;
import com.yg.step.model.gold.WithDrawReq;
import com.yg.step.model.net.NetWorkManager;
import com.yg.step.model.net.Request;
import com.yg.step.model.player.PlayerManger;
import com.yg.step.model.player.PlayerWxInfo;
import com.yg.step.ui.activity.BindAlipayActivity;
import com.yg.step.ui.activity.DrawCashActivity;
import com.yg.step.ui.activity.DrawCashAlipayActivity;
import com.yg.step.ui.activity.DrawCashDetailActivity;
import com.yg.step.ui.activity.GoldDetailActivity;
import com.yg.step.ui.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.HashMap;
import java.util.Map;

import backend.BackendServer;
import backend.Player;

@RunWith(RobolectricTestRunner.class)
public class WithdrawTest extends AppTestBase {
    /**
     * One day in milliseconds: 24 × 3,600,000 = 86,400,000.
     */
    private static final long DAY = 24 * 3600_000L;

    @After
    public void noProfile() {
        UMShareAPI.setPlatformProfile(SHARE_MEDIA.WEIXIN, null);
    }

    @Test
    public void withdrawRouteShowsOptionsAndBindsWechatWithItsAward() {
        ActivityController<MainActivity> main = openMain();
        DrawCashAlipayActivity screen = openWithdraw(main);
        RecyclerView grid = screen.findViewById(R.id.id_with_draw_list);
        // The grid has six options; option 0 pays 0.3元 and option 1 costs 10000 gold.
        assertEquals(6, rows(grid));
        assertEquals("0.3元", text(row(grid, 0), R.id.tv_coin));
        assertEquals("10000", text(row(grid, 1), R.id.tv_gold));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.id_bind_alipay).getVisibility());

        bindWechat(screen);
        assertEquals("2000", text(screen, R.id.id_gold));
        assertEquals("https://img.example/head.png", PlayerManger.getInstance().getPlayerInfo().getHeadimgurl());
        // Binding WeChat credits 2000 gold on the server and shows it on the screen, and stores
        // the profile's head URL locally.
        assertEquals(2000, backend.onlyPlayer().gold());
    }

    @Test
    public void bindAlipayNeedsAccountAndNameThenMarksTheScreenBound() {
        DrawCashAlipayActivity screen = openWithdraw(openMain());
        screen.findViewById(R.id.id_bind_alipay_button).performClick();
        BindAlipayActivity bind = Robolectric.buildActivity(BindAlipayActivity.class, nextStarted(screen)).setup().get();
        // The form checks the account first, then the name, and shows one toast per missing field.
        bind.findViewById(R.id.btn_confirm).performClick();
        assertEquals("请输入支付宝账号", ShadowToast.getTextOfLatestToast());
        ((EditText) bind.findViewById(R.id.txt_account)).setText("pay@example.com");
        bind.findViewById(R.id.btn_confirm).performClick();
        assertEquals("请输入支付宝姓名", ShadowToast.getTextOfLatestToast());
        ((EditText) bind.findViewById(R.id.txt_name)).setText("张三");
        bind.findViewById(R.id.btn_confirm).performClick();
        waitUntil(bind::isFinishing);
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.id_bound_alipay).getVisibility());
        // After binding, the withdraw screen swaps its unbound Alipay marker for the bound one.
        assertEquals(View.GONE, screen.findViewById(R.id.id_bind_alipay).getVisibility());
    }

    @Test
    public void submitTakesTheGoldOnceWhileARequestIsOut() {
        DrawCashAlipayActivity screen = openWithdraw(openMain());
        bindWechat(screen);
        // The 13000 gold earned here plus 2000 for WeChat gives 15000.
        earn(13000, "走路金币");
        RecyclerView grid = screen.findViewById(R.id.id_with_draw_list);
        row(grid, 1).findViewById(R.id.layout).performClick();
        assertEquals("所需金币: 10000", text(screen, R.id.id_required_gold));
        screen.findViewById(R.id.id_submit).performClick();
        // The second click comes while the first request is still out, so it only shows the
        // in-progress toast and sends nothing.
        screen.findViewById(R.id.id_submit).performClick();
        assertEquals("正在申请提现中...", ShadowToast.getTextOfLatestToast());
        waitUntil(() -> "申请成功".equals(ShadowToast.getTextOfLatestToast()));
        // 15000 minus the 10000 for option 1 leaves 5000.
        assertEquals(5000, backend.onlyPlayer().gold());

        // The server refuses the second 1元 now that the balance is below it.
        screen.findViewById(R.id.id_submit).performClick();
        waitUntil(() -> "金币不足".equals(ShadowToast.getTextOfLatestToast()));
        // and an Alipay withdraw while no Alipay account is bound
        screen.findViewById(R.id.id_alipay_tab).performClick();
        row(grid, 2).findViewById(R.id.layout).performClick();
        screen.findViewById(R.id.id_submit).performClick();
        waitUntil(() -> "请先绑定支付宝".equals(ShadowToast.getTextOfLatestToast()));
        // Both refusals leave the balance at 5000.
        assertEquals(5000, backend.onlyPlayer().gold());
    }

    @Test
    public void lockedFirstOptionRoutesToLivenessAndUnlocksWithTodaysLivenessAward() {
        ActivityController<MainActivity> main = openMain();
        DrawCashAlipayActivity screen = openWithdraw(main);
        RecyclerView grid = screen.findViewById(R.id.id_with_draw_list);
        row(grid, 0).findViewById(R.id.layout).performClick();
        // Option 0 is locked, so selecting it shows the unlock button and a local submit is
        // refused.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.id_unlock).getVisibility());
        screen.findViewById(R.id.id_submit).performClick();
        assertEquals("请先解锁提现", ShadowToast.getTextOfLatestToast());
        // MainActivity is paused and stopped with saved state, as it is while the withdraw screen
        // covers it. The unlock click can then bring it back with the liveness tab selected.
        main.pause().saveInstanceState(new Bundle()).stop();
        screen.findViewById(R.id.id_unlock).performClick();
        assertTrue(screen.isFinishing());
        main.restart().resume();
        assertTrue(main.get().findViewById(R.id.tab_liveness).isSelected());

        // A liveness award claimed today unlocks the option; the next day it is locked again and
        // the server refuses it, though the screen still shows it open.
        earn(300, "活跃度奖励");
        earn(5000, "走路金币");
        screen = openWithdraw(main);
        bindWechat(screen);
        assertEquals(0, withDrawInfo(screen).getIsLock());
        // The day moves on after the screen loaded its options, so the screen still shows option 0
        // open while the server now refuses it.
        backend.advance(DAY);
        screen.findViewById(R.id.id_submit).performClick();
        waitUntil(() -> "该档位未解锁，完成活跃度任务后可提现".equals(ShadowToast.getTextOfLatestToast()));
        // The refusal leaves the balance at 7300.
        assertEquals(7300, backend.onlyPlayer().gold());
    }

    @Test
    public void unlockAfterTheMainScreenIsDestroyedOnlyClosesTheScreen() {
        ActivityController<MainActivity> main = openMain();
        DrawCashAlipayActivity screen = openWithdraw(main);
        row(screen.findViewById(R.id.id_with_draw_list), 0).findViewById(R.id.layout).performClick();
        // With MainActivity destroyed, the static mainActivity reference is null, so unlock can
        // only close the screen.
        main.pause().stop().destroy();
        screen.findViewById(R.id.id_unlock).performClick();
        assertTrue(screen.isFinishing());
        assertNull(DrawCashAlipayActivity.mainActivity);
    }

    @Test
    public void bindingsBeforeTheOptionsLoadCreditTheAwardAndCloseTheAlipayForm() {
        ActivityController<MainActivity> main = openMain();
        // The options never load, so open is used instead of openWithdraw, which would wait
        // forever for withDrawInfo.
        backend.withdraw.unavailable = true;
        DrawCashAlipayActivity screen = open(main, DrawCashAlipayActivity.class, "withdraw");
        UMShareAPI.setPlatformProfile(SHARE_MEDIA.WEIXIN, profile());
        screen.findViewById(R.id.id_bind_wechat_button).performClick();
        // WeChat binding works with no options loaded, and its 2000 award still reaches the
        // screen.
        waitUntil(() -> "2000".equals(text(screen, R.id.id_gold)));
        screen.findViewById(R.id.id_bind_alipay_button).performClick();
        BindAlipayActivity bind = Robolectric.buildActivity(BindAlipayActivity.class, nextStarted(screen)).setup().get();
        confirmAlipay(bind);
    }

    @Test
    public void aRestoredAlipayFormWithoutItsCallerClosesAfterBinding() {
        openMain();
        // A restarted process has no caller; the system restores the form from its saved state.
        BindAlipayActivity.callerActivity = null;
        confirmAlipay(Robolectric.buildActivity(BindAlipayActivity.class).setup(new Bundle()).get());
    }

    @Test
    public void serverRefusesUnboundTypeAndAmountsNotOffered() {
        openMain();
        earn(20000, "走路金币");
        // The refusals are checked in order: no WeChat bound, amount 2 not offered, type "bank"
        // unsupported.
        assertEquals("请先绑定微信", withdraw(1f, "wechat").getMsg());
        bindWechatOnServer();
        assertEquals("没有该提现档位", withdraw(2f, "wechat").getMsg());
        assertEquals("不支持的提现方式", withdraw(1f, "bank").getMsg());
        assertEquals(200, withdraw(1f, "wechat").getCode());
        // 20000 earned plus 2000 for WeChat, minus 10000 for the 1元 withdrawal, leaves 12000.
        assertEquals(20000 + 2000 - 10000, backend.onlyPlayer().gold());
    }

    @Test
    public void withdrawDetailShowsOneRowPerRequestWithStatus() {
        ActivityController<MainActivity> main = openMain();
        DrawCashAlipayActivity screen = openWithdraw(main);
        screen.findViewById(R.id.id_detail).performClick();
        // The detail button starts DrawCashDetailActivity; the list is then opened again through
        // its route after the requests exist.
        assertEquals(DrawCashDetailActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
        bindWechatOnServer();
        earn(60000, "走路金币");
        withdraw(1f, "wechat");
        withdraw(5f, "wechat");

        DrawCashDetailActivity detail = open(main, DrawCashDetailActivity.class, "withdrawdetail");
        RecyclerView list = detail.findViewById(R.id.id_draw_cash_list);
        // The 5元 request is row 0, so the newer request comes first; id_text is hidden once there
        // are rows.
        waitUntil(() -> rows(list) == 2);
        assertEquals("微信", text(row(list, 0), R.id.tv_type));
        assertEquals("+ 5.0", text(row(list, 0), R.id.tv_amount));
        assertEquals("审核中", text(row(list, 1), R.id.tv_status));
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.id_text).getVisibility());
    }

    @Test
    public void goldDetailGroupsEveryAwardAndWithdrawByDay() {
        ActivityController<MainActivity> main = openMain();
        earn(12000, "走路金币");
        // The award falls on the first day; the WeChat binding and the withdrawal fall on the
        // next.
        backend.advance(DAY);
        bindWechatOnServer();
        withdraw(1f, "wechat");

        GoldDetailActivity detail = open(main, GoldDetailActivity.class, "golddetail");
        RecyclerView days = detail.findViewById(R.id.id_gold_detail_list);
        waitUntil(() -> rows(days) == 2);
        // The newest day comes first, with +2000 for WeChat and −10000 for the withdrawal, making
        // −8000. The earlier day holds the 12000.
        assertEquals("-8000", text(row(days, 0), R.id.tv_coinsNum));
        assertEquals("12000", text(row(days, 1), R.id.tv_coinsNum));
        RecyclerView today = row(days, 0).findViewById(R.id.recycle_view_in);
        assertEquals(2, rows(today));
        assertEquals("提现", text(row(today, 0), R.id.tv_title));
        assertEquals("-10000", text(row(today, 0), R.id.tv_coinsNum));
        assertEquals("绑定微信", text(row(today, 1), R.id.tv_title));
    }

    @Test
    public void olderWechatScreenBindsAndWithdrawsToWechat() {
        openMain();
        earn(9000, "走路金币");
        // earn only changes the server record, so the local gold is set to the same 9000.
        PlayerManger.getInstance().getPlayerInfo().setCurrentGold(9000);
        UMShareAPI.setPlatformProfile(SHARE_MEDIA.WEIXIN, profile());
        DrawCashActivity screen = Robolectric.buildActivity(DrawCashActivity.class,
                new Intent(MainApp.getApplication(), DrawCashActivity.class)).setup().get();
        RecyclerView grid = screen.findViewById(R.id.rv_withdraw_list);
        waitUntil(() -> rows(grid) == 6);
        assertEquals("售价:3000金币", text(row(grid, 0), R.id.tv_gold));
        screen.findViewById(R.id.btn_withdraw).performClick();
        assertEquals("请绑定微信", ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.btn_bind).performClick();
        // Binding adds 2000, making 11000, and the status text changes to bound.
        waitUntil(() -> "11000".equals(text(screen, R.id.tv_gold)));
        assertEquals("微信已绑定", text(screen, R.id.tv_bind_status));

        row(grid, 1).findViewById(R.id.layout).performClick();
        assertEquals("所需金币:  10000", text(screen, R.id.tv_cost));
        screen.findViewById(R.id.btn_withdraw).performClick();
        waitUntil(() -> "申请成功".equals(ShadowToast.getTextOfLatestToast()));
        // 11000 minus the 10000 for option 1 leaves 1000.
        assertEquals(1000, backend.onlyPlayer().gold());
    }

    private static DrawCashAlipayActivity openWithdraw(ActivityController<MainActivity> main) {
        // Waits for the withDrawInfo field, which is filled once the options arrive from the
        // server.
        DrawCashAlipayActivity screen = open(main, DrawCashAlipayActivity.class, "withdraw");
        waitUntil(() -> withDrawInfo(screen) != null);
        return screen;
    }

    private static <T extends Activity> T open(ActivityController<MainActivity> main, Class<T> type, String route) {
        // Routes through the My tab's route handler, then checks that the Intent started targets
        // the expected type before building it.
        main.get().handleRoute("myfragment", route);
        Intent started = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(type.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(type, started).setup().get();
    }

    private static WithDrawInfo withDrawInfo(DrawCashAlipayActivity screen) {
        return ReflectionHelpers.getField(screen, "withDrawInfo");
    }

    private static Map<String, String> profile() {
        String[] pairs = {"openid", "wx-openid-1", "unionid", "wx-union-1", "screen_name", "小明", "gender", "男",
                "profile_image_url", "https://img.example/head.png", "city", "杭州", "province", "浙江",
                "country", "中国", "language", "zh_CN"};
        Map<String, String> map = new HashMap<>();
        // The array holds key, value, key, value, so i steps by two; its 18 entries give 9 keys.
        for (int i = 0; i < pairs.length; i += 2) {
            map.put(pairs[i], pairs[i + 1]);
        }
        return map;
    }

    private static void bindWechat(DrawCashAlipayActivity screen) {
        UMShareAPI.setPlatformProfile(SHARE_MEDIA.WEIXIN, profile());
        screen.findViewById(R.id.id_bind_wechat_button).performClick();
        // The bound-WeChat marker becoming visible shows the binding round trip has finished.
        waitUntil(() -> screen.findViewById(R.id.id_bound_wechat).getVisibility() == View.VISIBLE);
    }

    private static void confirmAlipay(BindAlipayActivity bind) {
        ((EditText) bind.findViewById(R.id.txt_account)).setText("pay@example.com");
        ((EditText) bind.findViewById(R.id.txt_name)).setText("张三");
        bind.findViewById(R.id.btn_confirm).performClick();
        // The form finishes only after the server accepts the binding.
        waitUntil(bind::isFinishing);
    }

    /** Binds WeChat through the app's request, as the task tab does. */
    private static void bindWechatOnServer() {
        // Only the openid is set on the request body.
        PlayerWxInfo info = new PlayerWxInfo();
        info.setOpenid("wx-openid-1");
        // toBlocking().first() waits for the single response, so the binding is on the server when
        // this returns.
        NetWorkManager.getInstance().createHttpRequest(Request.class).bindWeChat(info).toBlocking().first();
    }

    private static BaseResponse<Object> withdraw(float amount, String type) {
        // Refusals come back as a response whose code and msg the tests read, rather than as an
        // exception.
        return NetWorkManager.getInstance().createHttpRequest(Request.class).requestWithDraw(new WithDrawReq(amount, type)).toBlocking().first();
    }

    /** The player earned this gold earlier (a gold record of that name, at the server's time). */
    private static void earn(int gold, String name) {
        Player player = backend.onlyPlayer();
        // credit is called while holding the backend's lock, so it does not interleave with other
        // code synchronized on the backend.
        synchronized (backend) {
            // credit is private, so it is called by reflection with the backend, the amount and
            // the gold record's name.
            ReflectionHelpers.callInstanceMethod(player, "credit", ClassParameter.from(BackendServer.class, backend),
                    ClassParameter.from(int.class, gold), ClassParameter.from(String.class, name));
        }
    }

    private static int rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        // Returns −1 unless every adapter item has a laid-out view. With 6 items and 4 children it
        // gives −1, so a wait for rows(list) == 6 goes on until all six are laid out.
        return list.getAdapter().getItemCount() == list.getChildCount() ? list.getChildCount() : -1;
    }

    private static View row(RecyclerView list, int position) {
        // Lays the list out first, so the view holder for position exists if the adapter has that
        // item.
        rows(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
