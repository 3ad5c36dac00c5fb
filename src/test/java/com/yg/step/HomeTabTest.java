/*
 * Drives the home tab of MainActivity through the launch flow against the loopback backend. It
 * covers step-counter readings and their daily reset, walk-coin and box claims through their
 * popups, the newcomer award, bobbing animations, task links and the ad-off mode. Each test opens
 * the app with openHome or openMain, which stores the activity in main for view and text to read
 * from. Most then claim the newcomer award so that its popup covers nothing. Results are checked
 * on screen and in the backend's player record, polling with waitUntil because replies arrive from
 * other threads.
 */
package com.yg.step;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.yg.step.model.BaseResponse;
import com.yg.step.model.home.BoxInfo;
import com.yg.step.model.home.DrawCoinInfo;
import com.yg.step.ui.activity.DrawCashAlipayActivity;
import com.yg.step.ui.activity.LaunchActivity;
import com.yg.step.ui.activity.LotteryActivity;
import com.yg.step.ui.activity.MainActivity;
import com.yg.step.ui.activity.StepAwardActivity;
import com.yg.step.utils.MmkvUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class HomeTabTest extends AppTestBase {

    private MainActivity main;

    /** Opens the app into the home tab and waits for /info/start's coins. */
    private MainActivity openHome() {
        main = openMain().get();
        // The first coin becomes visible only once the start reply has been applied to the tab.
        waitUntil(() -> view(R.id.tv_coin_1).getVisibility() == View.VISIBLE);
        return main;
    }

    private View view(int id) {
        return main.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /** Claims the newcomer award, so that no popup covers the home tab. */
    private void claimNewerAward() {
        waitUntil(() -> popupView(main, R.id.btn_coin_claim) != null);
        popupView(main, R.id.btn_coin_claim).performClick();
        // Waits for both the server's record and the label, since the label updates from the
        // reply.
        waitUntil(() -> backend.onlyPlayer().gold() == 500 && text(R.id.tv_gold).equals("500"));
    }

    @Test
    public void stepsAndGoldAreShownAndSentToTheServer() {
        // The sensor must exist before MainActivity registers its listener.
        addStepCounter();
        openHome();
        assertEquals("0", text(R.id.tv_gold));
        walk(3000);
        assertEquals("3000", text(R.id.tv_step));
        // The bar reads 50 at 3000 steps and is already full by 7000.
        assertEquals(50, ((ProgressBar) view(R.id.pb_step)).getProgress());
        waitUntil(() -> backend.onlyPlayer().steps() == 3000);
        walk(7000);
        assertEquals(100, ((ProgressBar) view(R.id.pb_step)).getProgress());
    }

    @Test
    public void aNewDayCountsItsOwnStepsAndACounterRestartKeepsThem() {
        addStepCounter();
        openHome();
        walk(10020);
        assertEquals("10020", text(R.id.tv_step));
        // The day those steps were taken is over.
        MmkvUtils.putString(MmkvUtils.stepDateKey, "2000-01-01");
        walk(10050);
        // The new day counts from the last reading: 10050 - 10020 = 30.
        assertEquals("30", text(R.id.tv_step));
        waitUntil(() -> backend.onlyPlayer().steps() == 30);
        // The phone restarted and its counter began again at 0.
        walk(5);
        // A reading lower than the last one is taken as a counter that began again, so its 5 steps
        // add to the 30 already counted: 35.
        assertEquals("35", text(R.id.tv_step));
    }

    @Test
    public void walkCoinsClaimDoubledAfterAVideoOrPlain() {
        openHome();
        claimNewerAward();
        String coin = text(R.id.tv_coin_1);
        view(R.id.tv_coin_1).performClick();
        assertEquals(View.GONE, view(R.id.tv_coin_1).getVisibility());
        popupView(main, R.id.btn_once).performClick();
        // A claim through the popup's once button adds five times the coin's value. A coin of 10
        // gives 500 + 50 = 550.
        int doubled = 500 + 5 * Integer.parseInt(coin);
        waitUntil(() -> text(R.id.tv_gold).equals("" + doubled));
        assertEquals(doubled, backend.onlyPlayer().gold());

        // The confirm button takes the first coin still shown; closing its popup claims it plain.
        view(R.id.tv_confirm).performClick();
        assertEquals(View.GONE, view(R.id.tv_coin_2).getVisibility());
        View close = popupView(main, R.id.btn_close);
        // The close button becomes visible only after a delay.
        waitUntil(() -> close.getVisibility() == View.VISIBLE);
        close.performClick();
        // Closing the popup adds the coin's value once.
        waitUntil(() -> text(R.id.tv_gold).equals("" + (doubled + Integer.parseInt(coin))));
        assertEquals(doubled + Integer.parseInt(coin), backend.onlyPlayer().gold());
        assertEquals("可领18次金币", text(R.id.tv_confirm));
    }

    @Test
    public void theLastCoinFetchesTheListAndAnEmptyListCountsDownToTheRefill() {
        addStepCounter();
        openHome();
        claimNewerAward();
        for (int i = 1; i <= 5; i++) {
            view(R.id.tv_confirm).performClick();
            popupView(main, R.id.btn_once).performClick();
            // Each claim here adds 5 x 10 gold, so after the third the total is 500 + 150 = 650.
            int gold = 500 + i * 5 * 10;
            waitUntil(() -> backend.onlyPlayer().gold() == gold);
        }
        // With every coin taken, the tab shows a countdown hint, and the confirm button stays
        // disabled until the refill.
        waitUntil(() -> view(R.id.tv_hint).getVisibility() == View.VISIBLE && text(R.id.tv_hint).contains("后领取"));
        assertFalse(view(R.id.tv_confirm).isEnabled());
        assertEquals("可领15次金币", text(R.id.tv_confirm));

        // The server refills once the wait is over; the next step update brings the new coins.
        backend.advance(61_000);
        walk(1200);
        waitUntil(() -> view(R.id.tv_coin_1).getVisibility() == View.VISIBLE);
        assertEquals("14", text(R.id.tv_coin_1));
        assertTrue(view(R.id.tv_confirm).isEnabled());
    }

    @Test
    public void theBoxOpensAfterItsVideoAndCountsDownToTheNextOne() {
        openHome();
        claimNewerAward();
        assertEquals("点击领取", text(R.id.tv_box_time));
        // Taken before the click, so the single Timer thread that appears afterwards is the box
        // popup's countdown.
        Set<Thread> timers = timerThreads();
        view(R.id.iv_box).performClick();
        Thread countdown = newTimerThread(timers);
        popupView(main, R.id.btn_once).performClick();
        // The box adds 100 gold to the 500 from the newcomer award.
        waitUntil(() -> backend.onlyPlayer().gold() == 600 && text(R.id.tv_gold).equals("600"));
        // The popup's countdown thread ends with the popup.
        waitUntil(() -> !countdown.isAlive());
        assertFalse(view(R.id.iv_box).isEnabled());
        // The next box's ten-minute countdown has just begun.
        waitUntil(() -> text(R.id.tv_box_time).startsWith("09:5"));

        // A box claimed before its time is refused.
        BaseResponse<BoxInfo> early = request().getAward(new DrawCoinInfo(2, "box", 120)).toBlocking().first();
        assertEquals(425, early.getCode());
        backend.advance(10 * 60_000 + 1000);
        assertEquals(200, request().getAward(new DrawCoinInfo(2, "box", 120)).toBlocking().first().getCode());
        // The second claim adds the 120 it names: 600 + 120 = 720.
        assertEquals(720, backend.onlyPlayer().gold());
    }

    @Test
    public void theNewerAwardIsClaimedOnceAndLaterOpensShowTheOldInterstitial() {
        openHome();
        claimNewerAward();
        assertEquals("恭喜获得500金币", ShadowToast.getTextOfLatestToast());
        // A second newcomer claim is refused with 409.
        assertEquals(409, request().getAward(new DrawCoinInfo(1, "newer", 500)).toBlocking().first().getCode());

        // The next open logs in again: no newcomer award, so the "old" interstitial follows in 3 s.
        ShadowLog.clear();
        openHome();
        // Advances the main looper by the 3 s delay after which the interstitial is expected.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        waitUntil(() -> ShadowLog.getLogsForTag("InterstitialAdHandler").stream()
                .anyMatch(log -> log.msg.startsWith("onInterstitialAdShow") && log.msg.contains("f60bc63b05a674")));
        // A later open shows no newcomer claim popup.
        assertEquals(null, popupView(main, R.id.btn_coin_claim));
    }

    @Test
    public void aCollectedCoinStopsBobbingAndLeavingWithinThreeSecondsStopsTheRest() {
        openHome();
        claimNewerAward();
        // A later open, its frames held: the coins and the box keep bobbing and the 3 s have not passed.
        ActivityController<LaunchActivity> launch = launch(null);
        Intent next = nextStarted(launch.get());
        launch.pause().stop().destroy();
        // With frames held, started animators stay registered and are neither run nor ended by the
        // frame clock, so only the app's own cancels remove them.
        ShadowChoreographer.setPaused(true);
        ActivityController<MainActivity> later = Robolectric.buildActivity(MainActivity.class, next).setup();
        main = later.get();
        waitUntil(() -> view(R.id.tv_coin_1).getVisibility() == View.VISIBLE && view(R.id.iv_box).isEnabled());
        view(R.id.tv_coin_1).performClick();
        assertEquals(0, runningAnimators(view(R.id.tv_coin_1)));

        // The user leaves within those 3 s.
        View coin = view(R.id.tv_coin_2);
        View box = view(R.id.iv_box);
        later.pause().stop().destroy();
        assertEquals(0, runningAnimators(coin) + runningAnimators(box));
        // Runs past the 3 s mark with the activity already destroyed, so work scheduled for that
        // time runs against a gone activity.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
    }

    @Test
    public void noWalkInfoHidesTheCoinsAndShowsTheRestOfTheHomeTab() {
        backend.home.noWalkInfo = true;
        // openHome would wait forever for a coin that never appears here, so the app is opened
        // directly.
        main = openMain().get();
        claimNewerAward();
        assertEquals(View.GONE, view(R.id.tv_coin_1).getVisibility());
        assertEquals("点击领取", text(R.id.tv_box_time));
    }

    @Test
    public void taskImagesAndTheWithdrawLinkOpenTheirRoutes() {
        openHome();
        claimNewerAward();
        assertStarts(R.id.iv_task_1, LotteryActivity.class);
        assertStarts(R.id.iv_bot1, StepAwardActivity.class);
        assertStarts(R.id.iv_bot3, DrawCashAlipayActivity.class);
        assertStarts(R.id.tv_withdraw, DrawCashAlipayActivity.class);
        // The small ad container has had a view put in.
        assertTrue(((ViewGroup) view(R.id.aCause_home_small)).getChildCount() > 0);
    }

    @Test
    public void adStatusOneHidesTheBoxAndWithdrawAndSkipsTheVideo() {
        backend.adStatus = 1;
        openHome();
        claimNewerAward();
        assertEquals(View.GONE, view(R.id.iv_box).getVisibility());
        assertEquals(View.GONE, view(R.id.tv_withdraw).getVisibility());
        assertEquals(0, ((ViewGroup) view(R.id.aCause_home_small)).getChildCount());
        String coin = text(R.id.tv_coin_1);
        view(R.id.tv_coin_1).performClick();
        // Cleared just before the claim, so only logs from that claim are counted.
        ShadowLog.clear();
        popupView(main, R.id.btn_once).performClick();
        waitUntil(() -> backend.onlyPlayer().gold() == 500 + 5 * Integer.parseInt(coin));
        // The claim still pays five times the coin's value, yet no reward video manager logged
        // anything.
        assertTrue(ShadowLog.getLogsForTag("RewardVideoAdManager").isEmpty());
    }

    /** Animators started on this view and not yet ended or cancelled. */
    private static long runningAnimators(View view) {
        // AnimationHandler keeps every animator waiting for frames in mAnimationCallbacks. It is
        // reached by reflection because that list is not public.
        Object handler = ReflectionHelpers.callStaticMethod(ReflectionHelpers.loadClass(HomeTabTest.class.getClassLoader(), "android.animation.AnimationHandler"), "getInstance");
        List<?> callbacks = ReflectionHelpers.getField(handler, "mAnimationCallbacks");
        return callbacks.stream().filter(c -> c instanceof ObjectAnimator
                && ((ObjectAnimator) c).getTarget() == view && ((ObjectAnimator) c).isStarted()).count();
    }

    private void assertStarts(int id, Class<? extends Activity> screen) {
        view(id).performClick();
        // Each click must start exactly the screen named. nextStarted also drains that intent, so
        // the next call sees only its own click.
        assertEquals(screen.getName(), nextStarted(main).getComponent().getClassName());
    }
}
