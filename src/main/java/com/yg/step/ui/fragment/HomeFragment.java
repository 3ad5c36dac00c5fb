/*
 * Runs the home screen. It shows the player's gold and step count, up to five bouncing coin labels
 * that can be claimed, a treasure box with a claim countdown, and two rows of three task icons
 * that navigate through MainActivity. initViews must run first: it binds every view, wires the
 * click handlers and creates the Timer on which showBox and showCoins schedule their one-second
 * countdowns. Data arrives through the public show methods and through EventBus events for gold
 * and steps. Claims go to the server through Request, and the replies feed back into showBox,
 * showCoins and a gold update event.
 */
package com.yg.step.ui.fragment;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.yg.step.R;
import com.yg.step.callback.DoubleAwardCallback;
import com.yg.step.config.Constant;
import com.yg.step.model.BaseResponse;
import com.yg.step.model.event.OnUpdateCoinMsgEvent;
import com.yg.step.model.event.OnUpdateStepCountMsgEvent;
import com.yg.step.model.home.BoxInfo;
import com.yg.step.model.home.DrawCoinInfo;
import com.yg.step.model.home.TaskBot;
import com.yg.step.model.home.TaskMId;
import com.yg.step.model.home.WalkInfo;
import com.yg.step.model.net.NetWorkManager;
import com.yg.step.model.net.Request;
import com.yg.step.model.player.PlayerManger;
import com.yg.step.ui.activity.MainActivity;
import com.yg.step.ui.pop.BoxPopup;
import com.yg.step.ui.pop.CoinPopup;
import com.yg.step.utils.AnimationUtil;
import com.yg.step.utils.ApiTransformer;
import com.yg.step.utils.LogUtil;
import com.yg.step.utils.TimeFormatUtils;
import com.yg.step.utils.ToastUtil;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Keeps view references, the last server state and two countdown tasks as fields. Countdown ticks
 * and network replies hand their UI work to the main thread before they touch any view.
 */
public class HomeFragment extends BaseFragment {

    private TextView withdrawText;
    private TextView collectText;

    private TextView stepText;
    private ProgressBar stepProgress;

    private TextView goldText;

    private TextView countdownText;

    /**
     * The three middle icons in layout order; icon i shows the image of midTasks entry i and opens
     * that entry when tapped.
     */
    private List<ImageView> midIcons;
    /**
     * Replaced as a whole by showMidTasks. The click handlers read it at tap time, so with a list
     * shorter than three the extra icons do nothing when tapped.
     */
    private List<TaskMId> midTasks;

    /**
     * Bottom-row tasks, kept and read the same way as midTasks, but against botIcons.
     */
    private List<TaskBot> botTasks;
    private ImageView midIcon1;
    private ImageView midIcon2;
    private ImageView midIcon3;

    private List<ImageView> botIcons;
    private ImageView botIcon1;
    private ImageView botIcon2;
    private ImageView botIcon3;

    /**
     * The five coin labels; label n shows coinInfo n, and collectCoin hides a label as soon as it
     * is tapped.
     */
    private TextView coinText1;
    private TextView coinText2;
    private TextView coinText3;
    private TextView coinText4;
    private TextView coinText5;

    /**
     * Entries taken from positions 0 to 4 of the last WalkInfo list; while one is null, a tap on
     * its label does nothing.
     */
    private DrawCoinInfo coinInfo1;
    private DrawCoinInfo coinInfo2;
    private DrawCoinInfo coinInfo3;
    private DrawCoinInfo coinInfo4;
    private DrawCoinInfo coinInfo5;
    /**
     * Last WalkInfo given to showCoins or fetched again after every coin was tapped or after the
     * walk countdown ran out.
     */
    private WalkInfo walkInfo  ;

    private ImageView boxIcon;

    private TextView boxText;

    /**
     * One request object reused by every coin claim; the popup callbacks in collectCoin overwrite
     * its count, num, type and double flag before each getAward call.
     */
    private DrawCoinInfo awardInfo;

    /**
     * The lists are made once per fragment instance; initViews clears the icon lists before it
     * fills them, so a recreated view does not add a second set of icons.
     */
    public HomeFragment() {
        midIcons = new ArrayList<>();
        midTasks = new ArrayList<>();
        botTasks = new ArrayList<>();
        botIcons = new ArrayList<>();
        awardInfo = new DrawCoinInfo();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home;
    }


    /**
     * Pending box countdown on the shared Timer, or null when none is running; showBox and the
     * task itself cancel it and null it.
     */
    private TimerTask boxTimerTask = null;
    private long boxRemainMillis = 0;//宝箱领取倒计时毫秒数

    /**
     * Milliseconds until new walk coins appear, lowered by 1000 on each tick. It is an int, so the
     * server's long time difference is narrowed by a cast.
     */
    private int walkRemainMillis;

    /**
     * Remaining collect count from the server; collectCoin lowers it on each tap, and the header
     * text shows it.
     */
    private int restCount;

    /**
     * Number of coin entries in the last WalkInfo list; collectCoin lowers it on each tap and
     * fetches walk info again once it reaches zero.
     */
    private int coinShowNum;

    /**
     * Pending walk countdown task, or null; showCoins replaces it, and the task cancels itself
     * when time runs out.
     */
    private TimerTask walkTimerTask;

    /**
     * Last box state from showBox or requestAward; it stays null until the first one arrives, and
     * the box click checks for that.
     */
    BoxInfo boxInfo;

    /**
     * Claims one coin label. The counters drop and the label hides at once, before any server
     * reply, and then a CoinPopup lets the user pick a normal or a doubled award. Example: a coin
     * with num 30 claimed as double sends num 60 with isDouble 1, and on code 200 posts the
     * current gold plus 60.
     */
    private void collectCoin(DrawCoinInfo drawCoinInfo,TextView textView,int adView )
    {
        LogUtil.log("collectWalkCoin ","collectWalkCoin "+drawCoinInfo.toString());
        // Both counters fall on the tap itself, so the header count and the zero check below
        // already count this tap even if the claim request later fails.
        restCount--;
        coinShowNum--;
        collectText.setText("可领"+restCount+"次金币");
        // The bounce is cancelled before the label is hidden, so the endlessly repeating animator
        // stops driving a view that is gone.
        stopAnimation(textView);
        textView.setVisibility(View.GONE);

        CoinPopup coinPopup=new CoinPopup(getActivity());
        coinPopup.setCallback(new DoubleAwardCallback() {
            // Doubled claim: the shared awardInfo gets twice the coin's num and a double flag of
            // 1.
            @Override
            public void onDouble() {
                awardInfo.setCount(drawCoinInfo.getCount());
                awardInfo.setNum(drawCoinInfo.getNum()*2);
                awardInfo.setType(drawCoinInfo.getType());
                awardInfo.setIsDouble(1);
                NetWorkManager.getInstance().createHttpRequest(Request.class).getAward(awardInfo)
                        .compose(new ApiTransformer(Constant.CONNECT_TIME, Constant.READ_TIME))
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<BaseResponse<BoxInfo>>() {
                            @Override
                            public void onNext(BaseResponse<BoxInfo> rep)
                            {
                                LogUtil.log("Home", "getAwardxxx onNext:" + new Gson().toJson(rep));
                                // Only code 200 changes gold. The current gold from PlayerManger
                                // plus the awarded num is posted as a coin update event, and a
                                // toast shows the amount; any other code is only logged.
                                if (rep.getCode()==200) {
                                    int num=PlayerManger.getInstance().getPlayerInfo().getCurrentGold();
                                    postEvent(OnUpdateCoinMsgEvent.deal(num+awardInfo.getNum(),awardInfo.getNum()));
                                    ToastUtil.show("恭喜获得"+awardInfo.getNum()+"金币");
                                } else {
                                    LogUtil.log(" getAwardxxx err ",""+rep.getCode());
                                }
                            }

                            @Override
                            public void onCompleted() {
                                LogUtil.log("Home", "getAward onCompleted");
                            }

                            @Override
                            public void onError(Throwable e) {
                                LogUtil.log("Home", "getAward onError:" + e.toString());
                            }
                        });
            }

            @Override
            public void onNormal() {
                awardInfo.setCount(drawCoinInfo.getCount());
                awardInfo.setNum(drawCoinInfo.getNum());
                awardInfo.setType(drawCoinInfo.getType());
                awardInfo.setIsDouble(0);
                NetWorkManager.getInstance().createHttpRequest(Request.class).getAward(awardInfo)
                        .compose(new ApiTransformer(Constant.CONNECT_TIME, Constant.READ_TIME))
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<BaseResponse<BoxInfo>>() {
                            @Override
                            public void onNext(BaseResponse<BoxInfo> rep)
                            {
                                LogUtil.log("Home", "getAwardxxx onNext:" + new Gson().toJson(rep));
                                if (rep.getCode()==200) {
                                    int num=PlayerManger.getInstance().getPlayerInfo().getCurrentGold();
                                    postEvent(OnUpdateCoinMsgEvent.deal(num+awardInfo.getNum(),awardInfo.getNum()));
                                    ToastUtil.show("恭喜获得"+awardInfo.getNum()+"金币");
                                } else {
                                    LogUtil.log(" getAwardxxx err ",""+rep.getCode());
                                }
                            }

                            @Override
                            public void onCompleted() {
                                LogUtil.log("Home", "getAward onCompleted");
                            }

                            @Override
                            public void onError(Throwable e) {
                                LogUtil.log("Home", "getAward onError:" + e.toString());
                            }
                        });
            }
        });
        // The popup gets a new DrawCoinInfo built from the tapped coin's count, type and num, not
        // the coinInfo field itself.
        coinPopup.show(new DrawCoinInfo(drawCoinInfo.getCount(),drawCoinInfo.getType(),drawCoinInfo.getNum()));
        LogUtil.log("Home", "m_coinShowNum ==  "+coinShowNum);
        // When every coin from the last list has been tapped, walk info is fetched again and
        // passed to showCoins, which redraws the labels and counters. Example: a list of three
        // coins starts the fetch on the third tap.
        if(coinShowNum==0)
        {
            //领完了，重新刷新金币数据
            NetWorkManager.getInstance().createHttpRequest(Request.class).getWalkInfo()
                    .compose(new ApiTransformer(Constant.CONNECT_TIME, Constant.READ_TIME))
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<BaseResponse<WalkInfo>>() {
                        @Override
                        public void onNext(BaseResponse<WalkInfo> rep)
                        {
                            LogUtil.log("Home", "getWalkInfo onNext:" + new Gson().toJson(rep));
                            // The reply data may be null; showCoins then stops and hides all five
                            // labels.
                            walkInfo = rep.getData();
                            showCoins(walkInfo);
                        }

                        @Override
                        public void onCompleted() {
                            LogUtil.log("Home", "getWalkInfo onCompleted");
                        }

                        @Override
                        public void onError(Throwable e) {
                            LogUtil.log("Home", "getWalkInfo onError:" + e.toString());
                        }
                    });
        }
    }

    /**
     * Claims the box award with the given count, type and num. On code 200 it first posts a gold
     * update using the num of the BoxInfo held before this reply. Only then does it store the
     * reply's BoxInfo and redraw the box through showBox, which may start a new countdown.
     */
    final void requestAward(int count,String type,int num)
    {
        NetWorkManager.getInstance().createHttpRequest(Request.class).getAward(new DrawCoinInfo(count,type,num))
                .compose(new ApiTransformer(Constant.CONNECT_TIME, Constant.READ_TIME))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse<BoxInfo>>() {
                    @Override
                    public void onNext(BaseResponse<BoxInfo> rep)
                    {
                        LogUtil.log("Home", "getAward onNext:" + new Gson().toJson(rep));
                        if (rep.getCode()==200) {
                            int num=PlayerManger.getInstance().getPlayerInfo().getCurrentGold();
                            postEvent(OnUpdateCoinMsgEvent.deal(num+boxInfo.getNum(),boxInfo.getNum()));

                            boxInfo = rep.getData();
                            LogUtil.log("m_BoxInfo == ", boxInfo.toString());
                            showBox(boxInfo);

                        } else {
                            LogUtil.log(" getAward err ",""+rep.getCode());
                        }
                    }

                    @Override
                    public void onCompleted() {
                        LogUtil.log("Home", "getAward onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.log("Home", "getAward onError:" + e.toString());
                    }
                });
    }

    private void startBounce(TextView viewBounce)
    {
        // The view moves between -20 and 20 px over 1500 ms, reversing and repeating with no end
        // until cancelled. The view's earlier animator, kept in its tag, is cancelled first.
        stopAnimation(viewBounce);
        ObjectAnimator animator = ObjectAnimator.ofFloat(viewBounce, "translationY", -20,20,-20);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setDuration(1500);
        // A random start delay of 0 to 1499 ms means labels started by the same showCoins call do
        // not move in step.
        animator.setStartDelay(new Random().nextInt(1500));
        // Kept in the tag so that a later stopAnimation or startBounce on the same view can find
        // this animator and cancel it.
        viewBounce.setTag(animator);
        animator.start();
    }

    /**
     * Stops both kinds of motion a label can carry: a view Animation attached to it, and the
     * ObjectAnimator that startBounce keeps in its tag. A label with neither is left as it is.
     */
    private void stopAnimation(TextView viewBounce)
    {
        Animation oldAni =viewBounce.getAnimation();
        if (null != oldAni) {
            oldAni.cancel();
        }
        if (viewBounce.getTag() instanceof ObjectAnimator) {
            ((ObjectAnimator) viewBounce.getTag()).cancel();
        }
    }

    /**
     * A single Timer thread runs both the box countdown and the walk countdown. initViews makes it
     * with each view and onDestroyView cancels it.
     */
    private Timer timer;

    @Override
    public void initViews(View view) {
        // A cancelled java.util.Timer accepts no new tasks, so each new view needs its own Timer
        // before showBox or showCoins can schedule on it.
        timer = new Timer();

        //bindview 区域     ----->
        //1.头部  金币个数  提现   可领x次金币


        goldText=view.findViewById(R.id.tv_gold);
        withdrawText=view.findViewById(R.id.tv_withdrawal);
        collectText=view.findViewById(R.id.tv_collect);



        //2.步数信息  进度条
        countdownText = view.findViewById(R.id.tv_countdown);
        stepText=view.findViewById(R.id.tv_step);
        stepProgress=view.findViewById(R.id.pb_step);


        //5.事件区
        midIcon1=view.findViewById(R.id.btn_mid1);
        midIcon2=view.findViewById(R.id.btn_mid2);
        midIcon3=view.findViewById(R.id.btn_mid3);

        // Clearing first keeps exactly three entries, so indices 0 to 2 line up with the mid task
        // positions.
        midIcons.clear();
        midIcons.add(midIcon1);
        midIcons.add(midIcon2);
        midIcons.add(midIcon3);

        // Each icon opens the task at its own index, using that task's type and url, and only when
        // the list stored by showMidTasks is long enough at tap time.
        midIcons.get(0).setOnClickListener(v ->
        {
            if(midTasks.size() > 0) {
                ((MainActivity)getActivity()).navigate(
                        midTasks.get(0).getType(),
                        midTasks.get(0).getUrl());
            }

        });

        midIcons.get(1).setOnClickListener(v ->
        {

            if(midTasks.size() > 1) {
                ((MainActivity)getActivity()).navigate(
                        midTasks.get(1).getType(),
                        midTasks.get(1).getUrl());
            }

        });

        midIcons.get(2).setOnClickListener(v ->
        {
            if(midTasks.size() > 2) {
                ((MainActivity)getActivity()).navigate(
                        midTasks.get(2).getType(),
                        midTasks.get(2).getUrl());
            }

        });


        //6.icon区
        botIcon1=view.findViewById(R.id.btn_bot1);
        botIcon2=view.findViewById(R.id.btn_bot2);
        botIcon3=view.findViewById(R.id.btn_bot3);

        botIcons.clear();
        botIcons.add(botIcon1);
        botIcons.add(botIcon2);
        botIcons.add(botIcon3);

        // Same pattern as the middle row, checked against botTasks.
        botIcons.get(0).setOnClickListener(v ->
        {

            if(botTasks.size() > 0) {
                ((MainActivity)getActivity()).navigate(
                        botTasks.get(0).getType(),
                        botTasks.get(0).getUrl());
            }

        });

        botIcons.get(1).setOnClickListener(v ->
        {
            if(botTasks.size() > 1) {
                ((MainActivity)getActivity()).navigate(
                        botTasks.get(1).getType(),
                        botTasks.get(1).getUrl());
            }
        });

        botIcons.get(2).setOnClickListener(v ->
        {
            if(botTasks.size() > 2) {
                ((MainActivity)getActivity()).navigate(
                        botTasks.get(2).getType(),
                        botTasks.get(2).getUrl());
            }
        });


        //8.金币
        coinText1=view.findViewById(R.id.tv_coin_1);
        coinText2=view.findViewById(R.id.tv_coin_2);
        coinText3=view.findViewById(R.id.tv_coin_3);
        coinText4=view.findViewById(R.id.tv_coin_4);
        coinText5=view.findViewById(R.id.tv_coin_5);

        boxIcon=view.findViewById(R.id.iv_box);

        boxText=view.findViewById(R.id.tv_box_text);


        //9. 设置默认一些控件的
        int num=PlayerManger.getInstance().getPlayerInfo().getCurrentGold();
        goldText.setText(""+num);
        stepProgress.setProgress(100);


        // The box pulse repeats from the start without end; showBox starts it when the box can be
        // claimed and ends it otherwise.
        m_boxAnimator = AnimationUtil.createAnimator(boxIcon, 1.0f);
        m_boxAnimator.setRepeatCount(ValueAnimator.INFINITE);
        m_boxAnimator.setRepeatMode(ValueAnimator.RESTART);
        // The popup is filled from the last BoxInfo passed to showBox or returned by requestAward;
        // a tap before the first one does nothing.
        boxIcon.setOnClickListener(v ->
        {
            LogUtil.log("Box == ","开宝箱");
            if(boxInfo == null) return;
            BoxPopup boxPopup=new BoxPopup((MainActivity)getActivity());
            boxPopup.setListener(new BoxClaimListener(this) );
            boxPopup.show(new DrawCoinInfo(boxInfo.getCount(),boxInfo.getType(),boxInfo.getNum()));

        });

        //2.1提现
        withdrawText.setOnClickListener(v ->
        {
            ((MainActivity)getActivity()).navigate("myfragment","withdraw");
        });

        //2.2领取金币
        collectText.setOnClickListener(v ->
        {
            LogUtil.log("Home == ","领取金币");
            // Claims the first visible coin, scanning labels 1 to 5 in order, by firing that
            // label's own click handler, so the claim takes the same collectCoin path as a direct
            // tap. With no label visible, nothing happens.
            if(coinText1.getVisibility()==View.VISIBLE) {
                coinText1.performClick();
            }else if(coinText2.getVisibility()==View.VISIBLE) {
                coinText2.performClick();
            }else if(coinText3.getVisibility()==View.VISIBLE) {
                coinText3.performClick();
            }else if(coinText4.getVisibility()==View.VISIBLE) {
                coinText4.performClick();
            }else if(coinText5.getVisibility()==View.VISIBLE) {
                coinText5.performClick();
            }
        });

        //9.领取金币
        coinText1.setOnClickListener(v ->
        {
            // Each label claims its own coinInfo; while that entry is still null, the tap only
            // logs.
            LogUtil.log("tv_coin_1","tv_coin_1=========");
            if(null != coinInfo1)
            {
                collectCoin(coinInfo1,coinText1,0);
            }
        });

        coinText2.setOnClickListener(v ->
        {
            LogUtil.log("tv_coin_2","tv_coin_2=========");
            if(null != coinInfo2)
            {
                collectCoin(coinInfo2,coinText2,0);
            }
        });
        coinText3.setOnClickListener(v ->
        {

            LogUtil.log("tv_coin_3","tv_coin_3=========");
            if(null != coinInfo3)
            {
                collectCoin(coinInfo3,coinText3,0);
            }
        });
        coinText4.setOnClickListener(v ->
        {
            LogUtil.log("tv_coin_4","tv_coin_4=========");
            if(null != coinInfo4)
            {
                collectCoin(coinInfo4,coinText4,0);
            }
        });
        coinText5.setOnClickListener(v ->
        {
            LogUtil.log("tv_coin_5","tv_coin_5=========");
            if(null != coinInfo5)
            {
                collectCoin(coinInfo5,coinText5,0);
            }
        });
    }

    /**
     * Stores the list by reference and loads each image with Glide into the bottom icon at the
     * same index, so the click handlers read this same list.
     */
    public void showBotTasks(List<TaskBot> taskBot)
    {
        LogUtil.log("InitBotShow",taskBot.toString());
        botTasks = taskBot;
        for(int i =0;i<taskBot.size();i++)
        {
            Glide.with(this).load(taskBot.get(i).getImg()).into(botIcons.get(i));
        }
    }


    /**
     * Redraws the box from the server state. The box is claimable only while currentReceive is
     * below maxReceive and receiveTime is before serverTime. If the limit is not yet reached but
     * the time is still ahead, the box is disabled and a one-second countdown starts. Example:
     * receiveTime 5000 ms after serverTime shows 4000, 3000, 2000, 1000 and 0 on the first five
     * ticks, and the sixth tick, at -1000, enables the box.
     */
    public void showBox(BoxInfo boxInfo)
    {
        LogUtil.log("InitBoxShow",boxInfo.toString());
        this.boxInfo=boxInfo;
        if(boxInfo.getCurrentReceive()<boxInfo.getMaxReceive())
        {
            if(boxInfo.getReceiveTime()<boxInfo.getServerTime())
            {
                boxIcon.setImageResource(R.mipmap.box);
                boxIcon.setEnabled(true);
                boxText.setEnabled(true);
                boxText.setText("点击领取");
                m_boxAnimator.start();
            }
            else
            {
                boxIcon.setImageResource(R.mipmap.box_deactive);
                boxIcon.setEnabled(false);
                boxText.setEnabled(false);
                m_boxAnimator.end();

                // A countdown left from an earlier call is cancelled first, so only one task
                // lowers boxRemainMillis at a time.
                if(null != boxTimerTask) {
                    boxTimerTask.cancel();
                    boxTimerTask = null;
                }

                // The wait comes from two server values, the receive time minus the server time,
                // not from the device clock.
                boxRemainMillis = boxInfo.getReceiveTime()-boxInfo.getServerTime();
                boxTimerTask = new TimerTask() {
                    public void run() {
                        // getActivity() returns null once the fragment is detached; the exception
                        // a tick then throws is caught and dropped, and the task stays scheduled.
                        try {
                            getActivity().runOnUiThread(
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            boxRemainMillis=boxRemainMillis-1000;
                                            // The box opens only when the count goes below zero,
                                            // so a remainder of exactly 0 still shows a formatted
                                            // time for one more tick.
                                            if(boxRemainMillis<0) {
                                                boxIcon.setImageResource(R.mipmap.box);
                                                boxIcon.setEnabled(true);
                                                boxText.setEnabled(true);
                                                boxText.setText("点击领取");
                                                m_boxAnimator.start();

                                                if (null != boxTimerTask) {
                                                    boxTimerTask.cancel();
                                                    boxTimerTask = null;
                                                }
                                            }
                                            else {
                                                boxText.setText(TimeFormatUtils.formatTime(boxRemainMillis));
                                            }
                                        }
                                    });
                        } catch (Exception ignored) {
                        }
                    }
                };

                // The first tick comes after one second, then one tick each second on the shared
                // Timer.
                timer.schedule(boxTimerTask , 1000 , 1000);  // 开始计时器

            }
        }
        else
        {
            // With the daily limit reached, the box stays disabled and says so.
            boxIcon.setImageResource(R.mipmap.box_deactive);
            boxIcon.setEnabled(false);
            boxText.setEnabled(false);
            boxText.setText("今日已领完");
            m_boxAnimator.end();
        }
    }

    /**
     * Stores the list by reference and loads each task image with Glide into the middle icon at
     * the same index.
     */
    public void showMidTasks(List<TaskMId> taskMid)
    {
        midTasks = taskMid;
        LogUtil.log("InitMidShow",taskMid.toString());
        for(int i =0;i<taskMid.size();i++)
        {
           Glide.with(this).load(taskMid.get(i).getImg()).into(midIcons.get(i));
        }
    }


    /**
     * Pulse animator for the box icon: created in initViews, started and ended by showBox,
     * cancelled in onDestroyView.
     */
    private ObjectAnimator m_boxAnimator;

    /**
     * Redraws the coin area from a WalkInfo. With coins present, the collect button is active and
     * the countdown hidden. With none, the button dims to 30% and is disabled, the countdown text
     * shows only if restCount is above zero, and a one-second walk countdown starts that fetches
     * walk info again when it runs out. A null WalkInfo stops and hides all five labels.
     */
    public void showCoins(WalkInfo walksInfo)
    {  LogUtil.log("InitCoinShow",String.valueOf(walksInfo));

        walkInfo = walksInfo;
        if(walksInfo!=null) {
            // A null list counts as zero coins.
            coinShowNum=walksInfo.getList()==null?0:walksInfo.getList().size();
            restCount=walksInfo.getRestCount();
            collectText.setText("可领"+restCount+"次金币");

            if (walksInfo.getList() != null && walksInfo.getList().size() > 0) {
                collectText.setAlpha(1);
                collectText.setEnabled(true);
                countdownText.setVisibility(View.INVISIBLE);
            } else {
                collectText.setAlpha(0.3f);
                collectText.setEnabled(false);

                if(restCount>0)
                {
                    countdownText.setVisibility(View.VISIBLE);
                }else{
                    countdownText.setVisibility(View.INVISIBLE);
                }
                // Example: receiveTime 3000 ms after serverTime shows 2000, 1000 and 0 on the
                // first three ticks, and the fourth tick, at -1000, fetches walk info.
                walkRemainMillis = (int)(walksInfo.getReceiveTime() - walksInfo.getServerTime());
                // Any earlier task is cancelled before a new one is scheduled. Otherwise two tasks
                // would both lower walkRemainMillis and the countdown would run at double speed.
                if (null != walkTimerTask) {
                    walkTimerTask.cancel();
                    walkTimerTask = null;
                }
                walkTimerTask = new TimerTask() {
                    public void run() {
                        // The decrement, the check and the text update all run on the UI thread.
                        getActivity().runOnUiThread(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        walkRemainMillis = walkRemainMillis - 1000;
                                        if (walkRemainMillis < 0) {
                                            // The fetched reply goes back into showCoins, which
                                            // either shows the new coins or starts a fresh
                                            // countdown.
                                            NetWorkManager.getInstance().createHttpRequest(Request.class).getWalkInfo()
                                                    .compose(new ApiTransformer(Constant.CONNECT_TIME, Constant.READ_TIME))
                                                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                                                    .subscribe(new Observer<BaseResponse<WalkInfo>>() {
                                                        @Override
                                                        public void onNext(BaseResponse<WalkInfo> rep)
                                                        {
                                                            LogUtil.log("Home", "getWalkInfo onNext:" + new Gson().toJson(rep));
                                                            walkInfo = rep.getData();
                                                            showCoins(walkInfo);
                                                        }

                                                        @Override
                                                        public void onCompleted() {
                                                            LogUtil.log("Home", "getWalkInfo onCompleted");
                                                        }

                                                        @Override
                                                        public void onError(Throwable e) {
                                                            LogUtil.log("Home", "getWalkInfo onError:" + e.toString());
                                                        }
                                                    });

                                            // The task cancels itself right after it sends the
                                            // request, so one countdown sends one fetch.
                                            if (null != walkTimerTask) {
                                                walkTimerTask.cancel();
                                                walkTimerTask = null;
                                            }
                                        } else {
                                            String countDownTime = TimeFormatUtils.formatTime(walkRemainMillis);
                                            countdownText.setText("金币生成中,请" + countDownTime + "后领取");
                                        }
                                    }
                                });
                    }
                };
                timer.schedule(walkTimerTask, 1000, 1000);
            }

            // Labels are filled by position: entry i goes to label i+1, which becomes visible with
            // its num and starts bouncing, while labels past the end of the list are stopped and
            // hidden. Example: three entries show labels 1 to 3 and hide 4 and 5; entries past the
            // fifth get no label.
            List<DrawCoinInfo> coinList = walksInfo.getList();
            if (null == coinList || coinList.size() == 0) {
                coinText1.setVisibility(View.GONE);
                coinText2.setVisibility(View.GONE);
                coinText3.setVisibility(View.GONE);
                coinText4.setVisibility(View.GONE);
                coinText5.setVisibility(View.GONE);
            } else {
                if (coinList.size() > 0) {
                    coinInfo1 = coinList.get(0);
                    coinText1.setVisibility(View.VISIBLE);
                    coinText1.setText(""+coinInfo1.getNum());
                    startBounce(coinText1);
                } else {
                    stopAnimation(coinText1);
                    coinText1.setVisibility(View.GONE);
                }

                if (coinList.size() > 1) {
                    coinInfo2 = coinList.get(1);
                    coinText2.setVisibility(View.VISIBLE);
                    coinText2.setText(""+coinInfo2.getNum());
                    startBounce(coinText2);
                } else {
                    stopAnimation(coinText2);
                    coinText2.setVisibility(View.GONE);
                }

                if (coinList.size() > 2) {
                    coinInfo3 = coinList.get(2);
                    coinText3.setVisibility(View.VISIBLE);
                    coinText3.setText(""+coinInfo3.getNum());
                    startBounce(coinText3);
                } else {
                    stopAnimation(coinText3);
                    coinText3.setVisibility(View.GONE);
                }

                if (coinList.size() > 3) {
                    coinInfo4 = coinList.get(3);
                    coinText4.setVisibility(View.VISIBLE);
                    coinText4.setText(""+coinInfo4.getNum());

                    startBounce(coinText4);
                } else {
                    stopAnimation(coinText4);
                    coinText4.setVisibility(View.GONE);
                }

                if (coinList.size() > 4) {
                    coinInfo5 = coinList.get(4);
                    coinText5.setVisibility(View.VISIBLE);
                    coinText5.setText(""+coinInfo5.getNum());

                    startBounce(coinText5);
                } else {
                    stopAnimation(coinText5);
                    coinText5.setVisibility(View.GONE);
                }
            }
        }else{
            // With no WalkInfo, each label's bounce is stopped before the label is hidden, so no
            // endless animator keeps running on it.
            stopAnimation(coinText1);
            stopAnimation(coinText2);
            stopAnimation(coinText3);
            stopAnimation(coinText4);
            stopAnimation(coinText5);
            coinText1.setVisibility(View.GONE);
            coinText2.setVisibility(View.GONE);
            coinText3.setVisibility(View.GONE);
            coinText4.setVisibility(View.GONE);
            coinText5.setVisibility(View.GONE);
        }
    }


    @Override
    public void onDestroyView() {
        // The countdown tasks, the Timer thread and the endless animations are stopped before the
        // view goes away. Without this, a pending tick or frame would keep touching views that no
        // longer exist.
        if(null != boxTimerTask) {
            boxTimerTask.cancel();
            boxTimerTask = null;
        }
        if(null != walkTimerTask) {
            walkTimerTask.cancel();
            walkTimerTask = null;
        }
        // The Timer is nulled here; initViews makes a new one with the next view.
        if (null != timer) {
            timer.cancel();
            timer = null;
        }
        // The label bounces and the box pulse repeat without end, so each one is cancelled here.
        stopAnimation(coinText1);
        stopAnimation(coinText2);
        stopAnimation(coinText3);
        stopAnimation(coinText4);
        stopAnimation(coinText5);
        m_boxAnimator.cancel();
        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }


    @Override
    public void onResume() {
        super.onResume();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateCoin(OnUpdateCoinMsgEvent event) {
        int num=event.getCoin();
        goldText.setText(""+num);
        LogUtil.log("HomeFragment", "当前金钱 " + num);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateStep(OnUpdateStepCountMsgEvent event) {
        int step = event.getStep();
        stepText.setText(""+step);
        if(step<6000)
        {
            // Multiplying by 100.0 keeps the math in double, so step*100 cannot overflow an int,
            // and the cast truncates: 59 steps give 0.98, shown as 0.
            stepProgress.setProgress((int)(step*100.0/6000));
        }else{
            stepProgress.setProgress(100);
        }
    }
}
