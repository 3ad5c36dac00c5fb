/*
 * Tests the Task tab of MainActivity against the local backend: the sign-in row, the video slots
 * and their countdowns, the ad switch, the daily task routes, WeChat binding and invite codes.
 * Each test opens MainActivity and selects the tab through openTaskTab, which stores the activity
 * in main. The view, text, rowButton and waitForReward helpers all read main, so openTaskTab, or a
 * direct assignment of main, must come first. Server state is read through player(), and
 * backend.advance moves server time. A fresh MainActivity is then built so the tab asks the server
 * again.
 */
package com.yg.step;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.yg.step.fragment.TaskFragment;
import com.yg.step.model.player.PlayerManger;
import com.yg.step.ui.activity.DayDrinkActivity;
import com.yg.step.ui.activity.InviteFriendActivity;
import com.yg.step.ui.activity.LotteryActivity;
import com.yg.step.ui.activity.MainActivity;
import com.yg.step.ui.activity.SportEarnActivity;
import com.yg.step.ui.activity.StepAwardActivity;
import com.yg.step.utils.AdSlotUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import b.a.d.b.k;
import backend.Player;

@RunWith(RobolectricTestRunner.class)
public class TaskTabTest extends AppTestBase {

    /**
     * The activity under test; null until openTaskTab or a test assigns it.
     */
    private MainActivity main;

    /** Selects the Task tab of this MainActivity and waits for /info/task. */
    private TaskFragment openTaskTab(MainActivity activity) {
        main = activity;
        main.findViewById(R.id.tab_task).performClick();
        // The fragment is read from the activity's private fragments array at index 1. A non-null
        // taskInfo is taken as the sign that the task info has arrived.
        TaskFragment task = (TaskFragment) ((Object[]) ReflectionHelpers.getField(main, "fragments"))[1];
        waitUntil(() -> ReflectionHelpers.getField(task, "taskInfo") != null);
        return task;
    }

    private Player player() {
        // The server keeps one player per device id, so this reads the record of the device the
        // app runs as.
        return backend.player(AdSlotUtils.getDeviceId(MainApp.getApplication()));
    }

    private View view(int id) {
        return main.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /** Waits for the coin reward popup of this award. */
    private void waitForReward(int gold) {
        // Both the popup's existence and its exact text are checked; gold 100 must read
        // "恭喜获得100金币", so a popup for another amount does not end the wait.
        waitUntil(() -> popupView(main, R.id.text_content) != null
                && ("恭喜获得" + gold + "金币").equals(((TextView) popupView(main, R.id.text_content)).getText().toString()));
    }

    /** The button of row i of a task list, laid out. */
    private Button rowButton(int listId, int i) {
        RecyclerView list = main.findViewById(listId);
        // The adapter must hold row i before layout, or getChildAt(i) would have nothing to
        // return.
        waitUntil(() -> list.getAdapter().getItemCount() > i);
        // A RecyclerView makes no child views until it is measured and laid out. The width is
        // fixed at 1080 and the height left unbounded, so rows past a screen's height are laid out
        // too and child i matches row i.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return ((ViewGroup) list.getChildAt(i)).findViewById(R.id.btn_complete);
    }

    private void waitForLog(String tag) {
        // Any entry under the tag ends the wait, so callers clear ShadowLog first to keep older
        // entries from counting.
        waitUntil(() -> !ShadowLog.getLogsForTag(tag).isEmpty());
    }

    @Test
    public void signInClaimsTodayAndTheRowShowsPastTodayAndAhead() {
        // On the first day, day 0 shows the sign mark and later days show their day count; day 7's
        // award reads +600.
        openTaskTab(openMain().get());
        assertEquals("签", text(R.id.btn_sign_0));
        assertEquals("2天", text(R.id.btn_sign_1));
        assertEquals("+600", text(R.id.tv_sing_reward_6));
        // The banner slot is filled.
        assertTrue(((ViewGroup) view(R.id.native_ad_container_0)).getChildCount() > 0);

        view(R.id.btn_sign_0).performClick();
        waitForReward(100);
        assertEquals(100, player().gold());
        // Both the server and the local PlayerManger must show the 100 gold, so the app updated
        // its own copy after the claim.
        assertEquals(100, PlayerManger.getInstance().getPlayerInfo().getCurrentGold());
        assertEquals("已累计签到1天", text(R.id.tv_sign_title));
        assertEquals("", text(R.id.btn_sign_0));
        assertFalse(view(R.id.btn_sign_0).isClickable());

        // The next day: day 1 is claimed, day 2 is today's, day 3 is ahead.
        backend.advance(24 * 3600_000L);
        // 24 × 3,600,000 ms is one day; the new MainActivity loads the task info for the new
        // server day.
        openTaskTab(Robolectric.buildActivity(MainActivity.class).setup().get());
        assertEquals("", text(R.id.btn_sign_0));
        assertEquals("签", text(R.id.btn_sign_1));
        assertTrue(view(R.id.btn_sign_1).isClickable());
        assertEquals("3天", text(R.id.btn_sign_2));
        assertFalse(view(R.id.btn_sign_2).isClickable());
        assertEquals("已累计签到1天", text(R.id.tv_sign_title));
        view(R.id.btn_sign_1).performClick();
        waitForReward(150);
        // The day-one award of 100 plus the day-two award of 150 gives 250.
        assertEquals(250, player().gold());
    }

    @Test
    public void signInRefusesADayAheadAndADayClaimedTwice() {
        openTaskTab(openMain().get());
        // The log is cleared so only this click's refusal can satisfy the wait.
        ShadowLog.clear();
        view(R.id.btn_sign_2).performClick();
        waitForLog(" getAward err ");
        // A day ahead is refused with code 400, while a second claim of the same day is refused
        // with 409. In both cases the gold stays at 100.
        assertEquals("400", ShadowLog.getLogsForTag(" getAward err ").get(0).msg);
        view(R.id.btn_sign_0).performClick();
        waitForReward(100);
        ShadowLog.clear();
        view(R.id.btn_sign_0).performClick();
        waitForLog(" getAward err ");
        assertEquals("409", ShadowLog.getLogsForTag(" getAward err ").get(0).msg);
        assertEquals(100, player().gold());
        assertEquals("已累计签到1天", text(R.id.tv_sign_title));
    }

    @Test
    public void videoTaskPlaysClaimsAndCountsDownToItsNextTime() {
        ActivityController<MainActivity> first = openMain();
        TaskFragment task = openTaskTab(first.get());
        assertEquals("100", text(R.id.tv_mid_count_0));
        assertEquals("看视频", text(R.id.tv_mid_name_0));
        view(R.id.iv_mid_0).performClick();
        waitForReward(100);
        assertEquals(100, player().gold());
        assertFalse(view(R.id.iv_mid_0).isClickable());
        // After the claim the slot shows a mm:ss countdown; the first reading lies between 04:50
        // and 04:59.
        waitUntil(() -> text(R.id.tv_mid_count_0).startsWith("04:5"));

        // A claim of the same task again is refused while the slot waits.
        ShadowLog.clear();
        view(R.id.iv_mid_0).performClick();
        waitForLog(" getAward err ");
        assertEquals(100, player().gold());

        // Leaving the screen ends the countdown's timer.
        first.pause().stop().destroy();
        // The timer is read from the fragment after the activity is destroyed, to check that
        // destruction cancelled it.
        assertCancelled(ReflectionHelpers.getField(task, "timer"));

        // The slot counts down from the player's state on the server, and opens when the time has come.
        backend.advance(60_000);
        openTaskTab(Robolectric.buildActivity(MainActivity.class).setup().get());
        assertFalse(view(R.id.iv_mid_0).isClickable());
        // One minute later the fresh tab still counts down, now from under four minutes, so the
        // wait is taken from the server's state rather than restarted.
        waitUntil(() -> text(R.id.tv_mid_count_0).startsWith("03:"));
        // 60,000 plus 240,000 ms makes five minutes since the claim, after which the slot opens
        // again and a second claim brings the gold to 200.
        backend.advance(4 * 60_000);
        openTaskTab(Robolectric.buildActivity(MainActivity.class).setup().get());
        assertTrue(view(R.id.iv_mid_0).isClickable());
        view(R.id.iv_mid_0).performClick();
        waitUntil(() -> player().gold() == 200);
    }

    @Test
    public void twoVideoTasksTappedTogetherEachClaimTheirOwn() {
        openTaskTab(openMain().get());
        view(R.id.iv_mid_0).performClick();
        view(R.id.iv_mid_1).performClick();
        // Slot 0 gives 100, so 300 means slot 1's 200 was credited as well. The total is checked
        // on both sides, so neither claim's result overwrote the other.
        waitUntil(() -> player().gold() == 300 && PlayerManger.getInstance().getPlayerInfo().getCurrentGold() == 300);
        assertFalse(view(R.id.iv_mid_0).isClickable());
        assertFalse(view(R.id.iv_mid_1).isClickable());
    }

    @Test
    public void adsOffHidesTheTopSlots() {
        // The ad switch is set before the app starts, so the launch flow already reads it.
        backend.adStatus = 1;
        openTaskTab(openMain().get());
        assertEquals(View.GONE, view(R.id.include_mid_0).getVisibility());
        assertEquals(View.GONE, view(R.id.include_mid_3).getVisibility());
        assertEquals("签", text(R.id.btn_sign_0));
    }

    @Test
    public void theTabsInterstitialWithoutFillClosesTheLoadingDialog() {
        k.setNoFill("b603759c8bf3fd", true);
        // The finally block reverts the call above even when an assertion fails.
        try {
            ShadowLog.clear();
            openTaskTab(openMain().get());
            waitUntil(() -> ShadowLog.getLogsForTag("InterstitialAdHandler").stream()
                    .anyMatch(log -> log.msg.startsWith("onInterstitialAdLoadFail")));
            // The loading dialog is reached through the activity's loadingDialog field and its
            // private dialog.
            assertFalse(((Dialog) ReflectionHelpers.getField(main.loadingDialog, "dialog")).isShowing());
        } finally {
            k.setNoFill("b603759c8bf3fd", false);
        }
    }

    @Test
    public void aTopSlotWithoutTaskInfoOpensItsRoute() {
        openTaskTab(openMain().get());
        assertEquals("幸运转盘", text(R.id.tv_mid_name_3));
        view(R.id.iv_mid_3).performClick();
        // Slot 3 carries no task info, so its click starts LotteryActivity directly instead of
        // claiming.
        assertEquals(LotteryActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void dailyTasksOpenTheirRoutes() {
        openTaskTab(openMain().get());
        // The pages follow the order of rows 0 to 4 in the daily list, and each click is checked
        // against the activity it started.
        Class<?>[] pages = {LotteryActivity.class, DayDrinkActivity.class, SportEarnActivity.class,
                StepAwardActivity.class, InviteFriendActivity.class};
        for (int i = 0; i < pages.length; i++) {
            rowButton(R.id.rvDailyTask, i).performClick();
            assertEquals(pages[i].getName(), nextStarted(main).getComponent().getClassName());
        }
    }

    @Test
    public void wechatTaskBindsThenUnbinds() {
        Map<String, String> profile = new HashMap<>();
        profile.put("openid", "wx-open-1");
        profile.put("unionid", "wx-union-1");
        profile.put("screen_name", "小步");
        // The head image URL points at the backend's own address.
        String head = backend.url() + "img/head.png";
        profile.put("profile_image_url", head);
        profile.put("gender", "男");
        profile.put("city", "杭州");
        profile.put("province", "浙江");
        profile.put("country", "中国");
        profile.put("language", "zh_CN");
        // The profile is registered for WEIXIN, so the app's WeChat login returns these values;
        // the finally block clears it again.
        UMShareAPI.setPlatformProfile(SHARE_MEDIA.WEIXIN, profile);
        try {
            main = openMain().get();
            // The My tab receives the avatar event.
            view(R.id.tab_my).performClick();
            openTaskTab(main);
            // Row 0 of the newer-user list is the WeChat task, worth 2000.
            assertEquals("+2000", ((TextView) ((View) rowButton(R.id.rvNewerTask, 0).getParent()).findViewById(R.id.tv_coin_num)).getText().toString());
            rowButton(R.id.rvNewerTask, 0).performClick();
            waitForReward(2000);
            assertEquals(2000, player().gold());
            assertEquals(2000, PlayerManger.getInstance().getPlayerInfo().getCurrentGold());
            assertEquals(head, PlayerManger.getInstance().getPlayerInfo().getHeadimgurl());
            // The avatar update is logged under the tag 更新头像 with the new URL.
            waitUntil(() -> ShadowLog.getLogsForTag("更新头像").stream().anyMatch(log -> log.msg.equals("headurl = " + head)));
            assertEquals("解绑微信", rowButton(R.id.rvNewerTask, 0).getText().toString());

            // A second click on the now-bound row unbinds, and the row's button text changes back.
            rowButton(R.id.rvNewerTask, 0).performClick();
            waitUntil(() -> "微信解绑成功".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals("去完成", rowButton(R.id.rvNewerTask, 0).getText().toString());
        } finally {
            UMShareAPI.setPlatformProfile(SHARE_MEDIA.WEIXIN, null);
        }
    }

    @Test
    public void inviteCodeTaskBindsTheCodeTypedAndRefusesEmptyOrUnknown() throws Exception {
        // A second device logs in with a raw JSON POST to user/info, creating the friend whose
        // invite code is used below.
        HttpURLConnection login = (HttpURLConnection) new URL(backend.url() + "user/info").openConnection();
        login.setDoOutput(true);
        login.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = login.getOutputStream()) {
            out.write("{\"deviceId\":\"friend-device\"}".getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, login.getResponseCode());
        Player friend = backend.player("friend-device");
        openTaskTab(openMain().get());

        // The codes are tried in order: empty, unknown, then the friend's code. refusals[i] is the
        // toast expected for attempt i, and the third attempt has no refusal.
        String[] codes = {"", "999999", friend.invitedCode()};
        String[] refusals = {"请输入邀请码", "邀请码不存在"};
        for (int i = 0; i < codes.length; i++) {
            rowButton(R.id.rvNewerTask, 1).performClick();
            waitUntil(() -> popupView(main, R.id.et_code) != null);
            ((EditText) popupView(main, R.id.et_code)).setText(codes[i]);
            popupView(main, R.id.btn_commit).performClick();
            // The popup closes after every commit, whether or not the code is accepted.
            assertNull(popupView(main, R.id.et_code));
            if (i < refusals.length) {
                String refusal = refusals[i];
                waitUntil(() -> refusal.equals(ShadowToast.getTextOfLatestToast()));
            }
        }
        waitForReward(1000);
        assertEquals(1000, player().gold());
        assertEquals(1000, PlayerManger.getInstance().getPlayerInfo().getCurrentGold());
        // Binding the code also credits the inviting friend, whose server balance becomes 3000.
        assertEquals(3000, friend.gold());
        assertEquals("已完成", rowButton(R.id.rvNewerTask, 1).getText().toString());
        rowButton(R.id.rvNewerTask, 1).performClick();
        // The toast appears without a wait, so a completed task is refused locally and no request
        // is sent.
        assertEquals("该任务已完成", ShadowToast.getTextOfLatestToast());
    }
}
