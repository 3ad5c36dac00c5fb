/*
 * Opens each reward page through MainActivity's route: the lottery wheel, drink check-in, sports,
 * step milestones and the invite page. It checks what each page shows, what it credits to both the
 * backend's player and the app's player, and what the server refuses. open() builds main once per
 * test and keeps the controller of the page it built last in opened, so a test can later pause,
 * stop and destroy that page. Calls through request() and post() bypass the UI to check the
 * server's rules on repeated, early, unreached or over-limit claims. Timer threads are listed
 * before a popup appears, so its countdown thread can be found and awaited.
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
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.yg.step.model.BaseResponse;
import com.yg.step.model.home.DrawCoinInfo;
import com.yg.step.model.lottery.LotteryAllInfo;
import com.yg.step.model.player.PlayerManger;
import com.yg.step.ui.activity.DayDrinkActivity;
import com.yg.step.ui.activity.InviteFriendActivity;
import com.yg.step.ui.activity.LotteryActivity;
import com.yg.step.ui.activity.MainActivity;
import com.yg.step.ui.activity.SportEarnActivity;
import com.yg.step.ui.activity.StepAwardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.Set;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class RewardPagesTest extends AppTestBase {

    /**
     * Null until the first open() or until a test sets it.
     */
    private MainActivity main;
    /** The controller of the page open() built last. */
    private ActivityController<? extends Activity> opened;

    /** Opens the page through MainActivity's route and builds it from the started intent. */
    private <T extends Activity> T open(String page, Class<T> screen) {
        if (main == null) {
            main = openMain().get();
        }
        main.handleRoute("interior", page);
        Intent intent = nextStarted(main);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // setup() takes the new activity through create, start and resume; opened is replaced, so
        // only the latest page can be torn down through it.
        opened = Robolectric.buildActivity(screen, intent).setup();
        return screen.cast(opened.get());
    }

    private static int appGold() {
        return PlayerManger.getInstance().getPlayerInfo().getCurrentGold();
    }

    /** Spins the wheel, lets its animation end and returns the award the popup offers. */
    private static int spin(LotteryActivity lottery) {
        lottery.findViewById(R.id.spinButton).performClick();
        // Advances the main looper by 3100 ms, enough for the spin's animation in these tests to
        // end and its popup to show.
        ShadowLooper.idleMainLooper(3100, TimeUnit.MILLISECONDS);
        String offer = ((TextView) popupView(lottery, R.id.text_content)).getText().toString();
        // Drops every non-digit, so for example "恭喜获得500金币" becomes 500.
        return Integer.parseInt(offer.replaceAll("\\D", ""));
    }

    @Test
    public void theWheelCreditsItsAwardDoubledOrPlainAndStopsWhenNoDrawsAreLeft() {
        LotteryActivity lottery = open("lottery", LotteryActivity.class);
        waitUntil(() -> text(lottery, R.id.remainingCountText).equals("今日剩余次数:10"));
        assertTrue(text(lottery, R.id.awardRollText).contains("转盘奖励500金币"));

        int first = spin(lottery);
        popupView(lottery, R.id.btn_once).performClick();
        waitUntil(() -> text(lottery, R.id.remainingCountText).equals("今日剩余次数:9"));
        // After btn_once, both the backend and the app hold twice the first offer.
        assertEquals(2 * first, backend.onlyPlayer().gold());
        assertEquals(2 * first, appGold());

        int second = spin(lottery);
        View close = popupView(lottery, R.id.btn_close);
        // The close button appears only after a while, so its visibility is awaited before the
        // tap.
        waitUntil(() -> close.getVisibility() == View.VISIBLE);
        close.performClick();
        waitUntil(() -> text(lottery, R.id.remainingCountText).equals("今日剩余次数:8"));
        // Closing the popup credits the second offer once, on top of the first doubled one.
        assertEquals(2 * first + second, backend.onlyPlayer().gold());
        assertEquals(2 * first + second, appGold());

        // An award other than the one shown is refused; the rest of the day's draws are used up.
        assertEquals(400, request().getAwardNew(new DrawCoinInfo(3, "lottery", 100000, 0)).toBlocking().first().getCode());
        // Draws 3 to 10, each with the amount the server currently shows; with the two spins
        // above, that uses all ten of the day's draws.
        for (int i = 3; i <= 10; i++) {
            LotteryAllInfo info = request().getLotteryInfo().toBlocking().first().getData();
            assertEquals(200, request().getAwardNew(new DrawCoinInfo(i, "lottery", info.getLotteryInfo().getNum(), 0)).toBlocking().first().getCode());
        }
        BaseResponse<?> refused = request().getAwardNew(new DrawCoinInfo(11, "lottery", 10, 0)).toBlocking().first();
        // An eleventh draw is refused with 410.
        assertEquals(410, refused.getCode());
        assertEquals("今日抽奖次数已用完，明日再来", refused.getMsg());

        // With no draws left, a new lottery page shows 0 remaining and a roll text that begins
        // with the player's nickname.
        LotteryActivity later = open("lottery", LotteryActivity.class);
        waitUntil(() -> text(later, R.id.remainingCountText).equals("今日剩余次数:0"));
        assertTrue(text(later, R.id.awardRollText).startsWith(PlayerManger.getInstance().getPlayerInfo().getNickname() + "抽中"));
        later.findViewById(R.id.spinButton).performClick();
        assertEquals("今日抽奖次数为没有啦，明日再来", ShadowToast.getTextOfLatestToast());
        // The tap shows a toast and no rotate animator is ever created.
        assertNull(ReflectionHelpers.getField(later, "rotateAnimator"));
    }

    @Test
    public void leavingAPageEndsTheWheelsSpinWithoutAPopupAndTheSportsCountdown() {
        LotteryActivity lottery = open("lottery", LotteryActivity.class);
        waitUntil(() -> text(lottery, R.id.remainingCountText).equals("今日剩余次数:10"));
        lottery.findViewById(R.id.spinButton).performClick();
        lottery.findViewById(R.id.back_button).performClick();
        // The page is torn down while the wheel is still turning.
        opened.pause().stop().destroy();
        ShadowLooper.idleMainLooper(3100, TimeUnit.MILLISECONDS);
        // Even after the animation's time has passed, no popup appears on the destroyed page.
        assertNull(popupView(lottery, R.id.text_content));

        SportEarnActivity sport = open("sport", SportEarnActivity.class);
        RecyclerView list = sport.findViewById(R.id.recycler_view);
        // The sports list shows four rows once loaded.
        waitUntil(() -> list.getChildCount() == 4);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_complete).performClick();
        waitUntil(() -> sport.findViewById(R.id.award_layout).getVisibility() == View.VISIBLE);
        sport.findViewById(R.id.back_button).performClick();
        opened.pause().stop().destroy();
        // Destroying the sports page cancels its countdown timer.
        assertCancelled(ReflectionHelpers.getField(sport, "timer"));
    }

    @Test
    public void aDrinkIsCheckedInOnlyInItsHour() {
        // The server's clock moves on to 8:30 tomorrow: the second drink (8:00) is open.
        main = openMain().get();
        // The server's time, read from the lottery info, is the base for the move below.
        long now = request().getLotteryInfo().toBlocking().first().getData().getLotteryInfo().getServerTime();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(now);
        at.add(Calendar.DAY_OF_MONTH, 1);
        at.set(Calendar.HOUR_OF_DAY, 8);
        at.set(Calendar.MINUTE, 30);
        // Moves the backend's clock by the gap to 8:30 tomorrow in the test's default time zone;
        // for example, from 14:00 today that is 18.5 h, or 66 600 000 ms.
        backend.advance(at.getTimeInMillis() - now);
        DayDrinkActivity drink = open("drink", DayDrinkActivity.class);
        ImageView second = drink.findViewById(R.id.mday1);
        waitUntil(second::isClickable);
        // At 8:30 only the second drink can be tapped.
        assertFalse(drink.findViewById(R.id.mday0).isClickable());
        assertFalse(drink.findViewById(R.id.mday2).isClickable());

        Set<Thread> timers = timerThreads();
        second.performClick();
        // Finds the timer thread that started after the tap by comparing it with the earlier
        // snapshot.
        Thread countdown = newTimerThread(timers);
        popupView(drink, R.id.btn_once).performClick();
        waitUntil(() -> backend.onlyPlayer().gold() == 100 && appGold() == 100);
        // Closed before its countdown ended, the popup's countdown thread ends too.
        waitUntil(() -> !countdown.isAlive());
        assertEquals("恭喜获得100金币", ShadowToast.getTextOfLatestToast());
        assertFalse(second.isClickable());
        // A checked-in drink shows the success image and stops taking taps.
        assertEquals(R.mipmap.drink_sucess, shadowOf(second.getDrawable()).getCreatedFromResId());

        // Drink 2, just checked in, is refused as already done; drink 3 is refused as not yet due.
        BaseResponse<?> done = request().getAwardNew(new DrawCoinInfo(2, "drink", 20, 0)).toBlocking().first();
        assertEquals("这杯水已经打过卡了", done.getMsg());
        assertEquals("还没到喝水时间", request().getAwardNew(new DrawCoinInfo(3, "drink", 20, 0)).toBlocking().first().getMsg());
        // Drink 1, whose hour has passed, is refused with 410, and no gold is added by any of the
        // three.
        assertEquals(410, request().getAwardNew(new DrawCoinInfo(1, "drink", 20, 0)).toBlocking().first().getCode());
        assertEquals(100, backend.onlyPlayer().gold());
    }

    @Test
    public void aSportStartsSpeedsUpByVideosAndIsClaimedAfterItsEnd() {
        SportEarnActivity sport = open("sport", SportEarnActivity.class);
        RecyclerView list = sport.findViewById(R.id.recycler_view);
        waitUntil(() -> list.getChildCount() == 4);
        TextView walk = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_complete);
        // An unstarted sport shows 去运动 on its button.
        assertEquals("去运动", walk.getText().toString());
        walk.performClick();
        waitUntil(() -> sport.findViewById(R.id.award_layout).getVisibility() == View.VISIBLE);
        assertEquals("散步", text(sport, R.id.name));
        assertEquals("+50", text(sport, R.id.award_count));

        // One sport at a time; no claim before its end.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.btn_complete).performClick();
        waitUntil(() -> "请完成任务！".equals(ShadowToast.getTextOfLatestToast()));
        // Claiming the running sport before its end is refused with 425.
        assertEquals(425, request().getAwardNew(new DrawCoinInfo(1, "sport", 50, 0)).toBlocking().first().getCode());

        // Each video takes five of the ten minutes off.
        sport.findViewById(R.id.speed_button).performClick();
        // The remaining time drops from 10 to 5 minutes, so the countdown shows 04: once it ticks.
        waitUntil(() -> text(sport, R.id.action_text).startsWith("04:"));
        sport.findViewById(R.id.speed_button).performClick();
        // After a second video, no time is left and the action text shows the claim label.
        waitUntil(() -> text(sport, R.id.action_text).equals("点击领取"));
        TextView claim = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_complete);
        assertEquals("可领取", claim.getText().toString());

        sport.findViewById(R.id.award_layout).performClick();
        popupView(sport, R.id.btn_once).performClick();
        // With btn_once the running total reaches 250 on both sides, not the listed 50.
        waitUntil(() -> backend.onlyPlayer().gold() == 250 && appGold() == 250);
        assertEquals(View.GONE, sport.findViewById(R.id.award_layout).getVisibility());
        waitUntil(() -> "已完成".equals(((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_complete)).getText().toString()));
        // Claiming the same sport again is refused with 409.
        assertEquals(409, request().getAwardNew(new DrawCoinInfo(1, "sport", 50, 0)).toBlocking().first().getCode());
    }

    @Test
    public void stepMilestonesFollowTheStepsSent() {
        // Added before openMain(), so the app starts with the step counter in place.
        addStepCounter();
        main = openMain().get();
        walk(3200);
        // walk() sends 3200 steps; the backend's count is awaited before the page opens.
        waitUntil(() -> backend.onlyPlayer().steps() == 3200);
        StepAwardActivity steps = open("walk_count", StepAwardActivity.class);
        // The last label, txtLabel7, reads 20000步 once the milestones are loaded.
        waitUntil(() -> text(steps, R.id.txtLabel7).equals("20000步"));
        assertTrue(steps.findViewById(R.id.imgPrize2).isClickable());
        // At 3200 steps prize 2 can be claimed but prize 3 cannot, matching the 3000 and 5000 step
        // stages checked below.
        assertFalse(steps.findViewById(R.id.imgPrize3).isClickable());

        Set<Thread> timers = timerThreads();
        steps.findViewById(R.id.imgPrize2).performClick();
        waitUntil(() -> popupView(steps, R.id.text_content) != null);
        assertEquals("恭喜获得30金币", ((TextView) popupView(steps, R.id.text_content)).getText().toString());
        assertEquals(30, backend.onlyPlayer().gold());
        assertEquals(30, appGold());
        assertFalse(steps.findViewById(R.id.imgPrize2).isClickable());
        // Leaving the page while the popup counts down ends the countdown's thread.
        Thread countdown = newTimerThread(timers);
        opened.pause().stop().destroy();
        waitUntil(() -> !countdown.isAlive());

        // The 3000-step stage, just claimed, is refused with 409; the 5000-step stage is refused
        // as not reached, and the gold stays at 30.
        assertEquals(409, request().getAward(new DrawCoinInfo(3000, "walkStage", 30)).toBlocking().first().getCode());
        BaseResponse<?> unreached = request().getAward(new DrawCoinInfo(5000, "walkStage", 50)).toBlocking().first();
        assertEquals("今日步数未达到5000步", unreached.getMsg());
        assertEquals(30, backend.onlyPlayer().gold());
    }

    @Test
    public void quickTapsClaimEachMilestoneOnceAndSlotsPastAShortListDoNothing() {
        // The backend lists six stages, so the last label is txtLabel5 and prize slots 6 and 7
        // have no stage.
        backend.reward.stagesListed = 6;
        addStepCounter();
        main = openMain().get();
        walk(3200);
        waitUntil(() -> backend.onlyPlayer().steps() == 3200);
        StepAwardActivity steps = open("walk_count", StepAwardActivity.class);
        waitUntil(() -> text(steps, R.id.txtLabel5).equals("10000步"));
        // Three quick taps: slot 7 is past the list, slot 0 and slot 2 are reached stages.
        steps.findViewById(R.id.imgPrize7).performClick();
        steps.findViewById(R.id.imgPrize0).performClick();
        steps.findViewById(R.id.imgPrize2).performClick();
        waitUntil(() -> appGold() >= 40);
        // 40 = 30 from slot 2 plus 10 from slot 0; slot 7 adds nothing and no stage is paid twice.
        assertEquals(40, appGold());
        assertEquals(40, backend.onlyPlayer().gold());
        assertFalse(steps.findViewById(R.id.imgPrize0).isClickable());
    }

    @Test
    public void theInvitePageShowsFriendsWhoBoundTheCodeCopiesItAndShares() throws IOException {
        main = openMain().get();
        String code = PlayerManger.getInstance().getPlayerInfo().getInvitedCode();
        // Logs in as a friend's device with no token and keeps the access token from the reply for
        // the bind.
        JsonObject friend = post("/user/info", null, "{\"deviceId\":\"friend-phone\"}");
        String token = friend.getAsJsonObject("data").get("accessToken").getAsString();
        assertEquals(200, post("/action/invited", token, "{\"invitedCode\":\"" + code + "\"}").get("code").getAsInt());

        InviteFriendActivity invite = open("invited", InviteFriendActivity.class);
        // One friend bound the code; the gold text then reads 3000.
        waitUntil(() -> text(invite, R.id.kCoinText).equals("1"));
        assertEquals("3000", text(invite, R.id.goldCoinText));
        assertEquals("邀请码: " + code, text(invite, R.id.username));
        assertEquals(code, text(invite, R.id.code));

        // Tapping the player id copies the bare invite code and shows a toast.
        invite.findViewById(R.id.playerId).performClick();
        ClipboardManager clipboard = (ClipboardManager) invite.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(code, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());

        // Cleared so that only the share started by this tap can satisfy the wait below.
        ShadowLog.clear();
        invite.findViewById(R.id.status).performClick();
        waitUntil(() -> ShadowLog.getLogsForTag("Share").stream().anyMatch(log -> log.msg.startsWith("onResult")));
    }

    /** A request of another device (a friend's phone) straight to the backend. */
    private static JsonObject post(String path, String token, String json) throws IOException {
        // backend.url() ends with a slash, so the path's leading slash is dropped, for example
        // "/user/info" becomes "user/info".
        HttpURLConnection connection = (HttpURLConnection) new URL(backend.url() + path.substring(1)).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        // Only requests after login send the token; the login itself passes null.
        if (token != null) {
            connection.setRequestProperty("access-token", token);
        }
        try (OutputStream out = connection.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        // HttpURLConnection's getInputStream throws on an error status of 400 or above, so only
        // replies with a success status are parsed here.
        try (InputStreamReader in = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
            return new JsonParser().parse(in).getAsJsonObject();
        }
    }
}
