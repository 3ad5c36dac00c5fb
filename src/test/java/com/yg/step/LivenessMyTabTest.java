/*
 * Exercises the liveness tab and the my tab of the main screen against the test backend. It checks
 * item text and progress, the pages each row or button opens, claiming an award and the server's
 * refusals, the rule popup, the player's details, event-driven updates, the menu's web pages and
 * the upgrade check. The helpers share the field main, which openTab or the test sets first.
 * list() picks the tab's RecyclerView by which tab is selected, and row() lays that list out
 * before asking it for a view holder. friendTypesInviteCode followed by pullToRefresh turns the
 * invite item into a claimable one, which two tests need.
 */
package com.yg.step;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.tencent.bugly.beta.Beta;
import com.yg.step.model.BaseResponse;
import com.yg.step.model.event.OnUpdateCoinMsgEvent;
import com.yg.step.model.event.OnUpdateHeadUrlMsgEvent;
import com.yg.step.model.login.VisitorLoginReq;
import com.yg.step.model.player.InviteCodeReq;
import com.yg.step.model.player.PlayerInfo;
import com.yg.step.model.player.PlayerManger;
import com.yg.step.model.task.LivenessInfo;
import com.yg.step.model.task.SportEarnReq;
import com.yg.step.ui.activity.AdviceActivity;
import com.yg.step.ui.activity.DrawCashAlipayActivity;
import com.yg.step.ui.activity.DrawCashDetailActivity;
import com.yg.step.ui.activity.GoldDetailActivity;
import com.yg.step.ui.activity.InviteFriendActivity;
import com.yg.step.ui.activity.LotteryActivity;
import com.yg.step.ui.activity.MainActivity;
import com.yg.step.ui.activity.WebActivity;
import com.yg.step.ui.pop.DimmedPopup;
import com.yg.step.utils.AdSlotUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;

import backend.Player;

@RunWith(RobolectricTestRunner.class)
public class LivenessMyTabTest extends AppTestBase {

    /**
     * Set at the start of each test; every helper below reads it, so none can run before.
     */
    private MainActivity main;

    /** Opens the app and the tab; for the liveness tab, waits for its five items. */
    private void openTab(int tab) {
        main = openMain().get();
        main.findViewById(tab).performClick();
        if (tab == R.id.tab_liveness) {
            // The liveness items load after the click, so their count is awaited.
            waitUntil(() -> list().getAdapter().getItemCount() == 5);
        }
    }

    private RecyclerView list() {
        // The my menu list is chosen when the my tab is selected, otherwise the liveness list, so
        // list() is only meaningful once one of the two tabs is open.
        boolean my = main.findViewById(R.id.tab_my).isSelected();
        return main.findViewById(my ? R.id.my_menu_recyclerView : R.id.liveness_recyclerView);
    }

    /** The row at this position, laid out. */
    private View row(int position) {
        RecyclerView list = list();
        // Measures at a width of 1080 px with an unspecified height, so the list takes the height
        // of all its rows; after the layout each row has an attached holder, which
        // findViewHolderForAdapterPosition needs to return one.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(0, 0, list.getMeasuredWidth(), list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private Button button(int position) {
        return row(position).findViewById(R.id.btn_complete);
    }

    private String text(int id) {
        // Searches the whole window, so ids in either tab's layout are found.
        return text(main.getWindow().getDecorView(), id);
    }

    private Player player() {
        // The backend's record for this device, used to check gold on the server side next to the
        // app's own figure.
        return backend.player(AdSlotUtils.getDeviceId(MainApp.getApplication()));
    }

    private void assertStarts(View view, Class<? extends Activity> screen) {
        // Clicks the view and requires the next started intent to target the given screen.
        view.performClick();
        assertEquals(screen.getName(), nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void livenessRouteOpensTheTabWithItsItemsAndProgress() {
        main = openMain().get();
        // The same route handling that RewardPagesTest uses for pages, here naming a tab.
        main.handleRoute("interior", "liveness");
        assertTrue(main.findViewById(R.id.tab_liveness).isSelected());
        waitUntil(() -> list().getAdapter().getItemCount() == 5);
        assertEquals("幸运转盘", text(row(0), R.id.tv_1));
        // An unstarted item shows its progress as (0/3) against its goal of 3.
        assertEquals("今日转动幸运转盘3次 (0/3)", text(row(0), R.id.tv_2));
        assertEquals("+300", text(row(0), R.id.tv_coinNum));
        assertEquals("去完成", button(0).getText().toString());
        assertEquals(R.drawable.btn_task_todo, shadowOf(button(0).getBackground()).getCreatedFromResId());
        assertEquals("0", text(R.id.liveness_progress_value));
        // With no liveness earned, the whole 100 % remains.
        assertEquals("100% 待完成", text(R.id.liveness_progress_label));
    }

    @Test
    public void toDoItemAndWithdrawButtonOpenTheirPages() {
        openTab(R.id.tab_liveness);
        // Row 0 opens the lottery and row 4 opens the invite page.
        assertStarts(button(0), LotteryActivity.class);
        assertStarts(button(4), InviteFriendActivity.class);
        assertStarts(main.findViewById(R.id.liveness_withdraw), DrawCashAlipayActivity.class);
    }

    @Test
    public void doneItemIsClaimableAfterARefreshAndClaimedWithItsPopup() {
        openTab(R.id.tab_liveness);
        // The bind makes the invite item done on the server; the refresh brings that into the
        // list.
        friendTypesInviteCode();
        pullToRefresh();
        assertEquals(R.drawable.btn_task_claim, shadowOf(button(4).getBackground()).getCreatedFromResId());

        // Both golds are read before the tap, so each can be checked for exactly +500.
        int gold = player().gold();
        int appGold = PlayerManger.getInstance().getPlayerInfo().getCurrentGold();
        button(4).performClick();
        waitUntil(() -> popupView(main, R.id.text_content) != null);
        assertEquals("恭喜获得500金币", ((TextView) popupView(main, R.id.text_content)).getText().toString());
        assertEquals(gold + 500, player().gold());
        assertEquals(appGold + 500, PlayerManger.getInstance().getPlayerInfo().getCurrentGold());
        // A claimed item is shown as done and its button can no longer be tapped.
        assertEquals("已完成", button(4).getText().toString());
        assertFalse(button(4).isEnabled());
        assertEquals(R.drawable.btn_task_done, shadowOf(button(4).getBackground()).getCreatedFromResId());
        // 500 of the 1500 in all: 33 %.
        assertEquals("500", text(R.id.liveness_progress_value));
        assertEquals(33, ((ProgressBar) main.findViewById(R.id.liveness_progress_bar)).getProgress());
        // The label shows the remainder: 500 × 100 / 1500 = 33.3, shown as 33, and 100 − 33 = 67.
        assertEquals("67% 待完成", text(R.id.liveness_progress_label));
    }

    @Test
    public void serverRefusesUndoneClaimedAndUnknownItemsAndBeginsAgainNextDay() {
        openTab(R.id.tab_liveness);
        // Before the invite is bound, the award row 4 offers is refused with 403; the 409 that row
        // 4's later tap logs shows that this request (5) is that award.
        assertEquals(403, request().drawLivenessAward(new SportEarnReq(5)).toBlocking().first().getCode());
        friendTypesInviteCode();
        pullToRefresh();
        assertEquals(200, request().drawLivenessAward(new SportEarnReq(5)).toBlocking().first().getCode());
        BaseResponse<Object> again = request().drawLivenessAward(new SportEarnReq(5)).toBlocking().first();
        // A second claim of a paid award is refused with 409 and its message.
        assertEquals(409, again.getCode());
        assertEquals("奖励已领取", again.getMsg());
        // An index the list has no item for is refused with 404.
        assertEquals(404, request().drawLivenessAward(new SportEarnReq(9)).toBlocking().first().getCode());

        // The app's list still says claimable: its tap is refused, so no popup and no second award.
        int gold = player().gold();
        // Cleared so the 409 awaited below can only come from this tap.
        ShadowLog.clear();
        button(4).performClick();
        // The tag is matched with its trailing space.
        waitUntil(() -> ShadowLog.getLogsForTag("getSportEarnInfo err ").stream().anyMatch(log -> log.msg.equals("409")));
        assertNull(popupView(main, R.id.text_content));
        assertEquals("可领取", button(4).getText().toString());
        assertEquals(gold, player().gold());

        // 24 × 3 600 000 ms = 86 400 000 ms, one day on the backend's clock, after which the
        // claimed item starts over at status 0.
        backend.advance(24 * 3600_000L);
        LivenessInfo info = request().getLivenessInfo().toBlocking().first().getData();
        assertEquals(0, info.getList().get(4).getStatus());
    }

    @Test
    public void rulePopupShowsAndCloses() {
        openTab(R.id.tab_liveness);
        main.findViewById(R.id.liveness_rule).performClick();
        // Reads private fields by reflection: the third entry of main's fragments array holds the
        // liveness tab's rulePopup, so renaming either field breaks this test.
        DimmedPopup popup = ReflectionHelpers.getField(((Object[]) ReflectionHelpers.getField(main, "fragments"))[2], "rulePopup");
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.btn_rule_close).performClick();
        assertFalse(popup.isShowing());
    }

    @Test
    public void myTabShowsThePlayerAndCopiesTheInviteCode() {
        openTab(R.id.tab_my);
        String code = player().invitedCode();
        // The nickname is 游客 followed by the player's invite code.
        assertEquals("游客" + code, text(R.id.my_nickname));
        assertEquals("邀请码: " + code, text(R.id.my_invite_txt));
        assertEquals("" + PlayerManger.getInstance().getPlayerInfo().getCurrentGold(), text(R.id.my_current_gold_txt));
        main.findViewById(R.id.my_invite_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(code, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Copying puts the bare invite code on the clipboard and shows a toast.
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void myTabFollowsTheCoinAndHeadUrlEvents() {
        openTab(R.id.tab_my);
        // Checked right after post() with no wait, so the tab must update before post() returns.
        EventBus.getDefault().post(OnUpdateCoinMsgEvent.onUpdateCoin(1234, 56));
        assertEquals("1234", text(R.id.my_current_gold_txt));
        assertEquals("56", text(R.id.my_today_gold_txt));
        ImageView avatar = main.findViewById(R.id.my_avatar);
        // Before the event, the avatar holds no loaded bitmap.
        assertFalse(avatar.getDrawable() instanceof BitmapDrawable);
        EventBus.getDefault().post(OnUpdateHeadUrlMsgEvent.deal(backend.url() + "img/head.png"));
        // The image is fetched from the backend's url, so it is awaited.
        waitUntil(() -> avatar.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void myTabIconsOpenTheirScreens() {
        openTab(R.id.tab_my);
        assertStarts(main.findViewById(R.id.my_withdraw), DrawCashAlipayActivity.class);
        assertStarts(main.findViewById(R.id.my_withdraw_detail), DrawCashDetailActivity.class);
        assertStarts(main.findViewById(R.id.my_invited), InviteFriendActivity.class);
        assertStarts(main.findViewById(R.id.my_golddetail), GoldDetailActivity.class);
    }

    @Test
    public void menuOpensFeedbackAndThePagesTheServerServes() throws IOException {
        openTab(R.id.tab_my);
        // Five rows: feedback, three web pages and the version row.
        assertEquals(5, list().getAdapter().getItemCount());
        assertEquals("V2.8.5", text(row(4), R.id.tv_version));
        assertStarts(row(0), AdviceActivity.class);
        String[][] pages = {{"隐私政策", "page/privacy"}, {"服务协议", "page/protocol"}, {"关于我们", "page/aboutus"}};
        for (int i = 0; i < pages.length; i++) {
            row(i + 1).performClick();
            Intent intent = nextStarted(main);
            assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
            // Each started intent is built into a WebActivity, so its title and loaded url can be
            // read.
            WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
            assertEquals(pages[i][0], text(web.getWindow().getDecorView(), R.id.txtTitle));
            String url = shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl();
            assertEquals(backend.url() + pages[i][1], url);
            try (Scanner page = new Scanner(new URL(url).openStream(), "UTF-8")) {
                // The \A delimiter makes the whole stream one token, so the page's full text is
                // searched for its title.
                assertTrue(page.useDelimiter("\\A").next().contains("<title>" + pages[i][0] + "</title>"));
            }
        }
    }

    /**
     * Bugly's upgrade check needs Bugly's own server, which cannot be reached here (the check then
     * fails inside Bugly without a sign); this shadow only records that the app asked.
     */
    @Implements(value = Beta.class, isInAndroidSdk = false)
    public static class BetaCalls {
        /**
         * Static, so it keeps every call for the length of a test; the test clears it itself.
         */
        static final List<String> checks = new ArrayList<>();

        @Implementation
        protected static void checkAppUpgrade(boolean isManual, boolean isSilence) {
            // Each call is stored as "isManual,isSilence", for example "true,false".
            checks.add(isManual + "," + isSilence);
        }
    }

    @Test
    @Config(shadows = BetaCalls.class, instrumentedPackages = "com.tencent.bugly.beta.Beta")
    public void versionRowAsksBuglyForAnUpgrade() {
        openTab(R.id.tab_my);
        // Cleared after the tab opens, so only calls made by the row's tap are compared, not any
        // made earlier.
        BetaCalls.checks.clear();
        row(4).performClick();
        assertEquals(Collections.singletonList("true,false"), BetaCalls.checks);
    }

    /** Pulls the liveness list down and waits for the done invite item to be claimable. */
    private void pullToRefresh() {
        SwipeRefreshLayout refresh = main.findViewById(R.id.refreshLayout);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(refresh, "mListener")).onRefresh();
        // Waits for row 4 to read claimable, which also shows the refresh finished.
        waitUntil(() -> "可领取".equals(button(4).getText().toString()));
    }

    /** A friend's device logs in and types the player's invite code: the player gets a 邀请好友 record. */
    private static void friendTypesInviteCode() {
        // The player is swapped only for the bind; the finally block puts the original player
        // back, even when the bind fails.
        PlayerInfo me = PlayerManger.getInstance().getPlayerInfo();
        // Logs in a second device and makes that login the app's player, so the bind below is made
        // as the friend.
        PlayerManger.getInstance().setPlayerInfo(request().userLogin(new VisitorLoginReq("friend-device", null)).toBlocking().first().getData());
        try {
            assertEquals(200, request().bindInvitedCode(new InviteCodeReq(me.getInvitedCode())).toBlocking().first().getCode());
        } finally {
            PlayerManger.getInstance().setPlayerInfo(me);
        }
    }
}
