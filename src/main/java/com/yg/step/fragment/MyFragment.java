/*
 * Builds the profile page. The avatar, nickname, invite code and coin counts are read once in
 * initView from PlayerManger's player info. Shortcut icons and a five-entry menu route through
 * MainActivity.handleRoute. After setup, the coin texts and avatar change only through the two
 * EventBus handlers, which run on the main thread and rely on initView having assigned the views.
 * The ad containers are filled at the end of initView.
 */
package com.yg.step.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.tencent.bugly.beta.Beta;
import com.yg.step.R;
import com.yg.step.ad.AdManager;
import com.yg.step.callback.ErrorCallback;
import com.yg.step.model.event.OnUpdateCoinMsgEvent;
import com.yg.step.model.event.OnUpdateHeadUrlMsgEvent;
import com.yg.step.model.player.PlayerManger;
import com.yg.step.model.ui.MyListItem;
import com.yg.step.model.ui.TestAdaper;
import com.yg.step.ui.activity.MainActivity;
import com.yg.step.utils.ClipboardUtils;
import com.yg.step.utils.LogUtils;
import com.yg.step.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyFragment extends BaseFragment {

    private ImageView avatarImage;
    private TextView nicknameText;
    private TextView inviteCodeText;
    private Button copyInviteButton;
    private ImageView withdrawIcon;
    private ImageView withdrawDetailIcon;
    private ImageView invitedIcon;
    private ImageView goldDetailIcon;
    private RecyclerView menuList;
    private TextView currentGoldText;
    private TextView todayGoldText;
    private FrameLayout adContainerTop;
    private FrameLayout adContainerBottom;

    /**
     * Backing list for the menu adapter; its order must match the position branches in onCode.
     */
    private List<MyListItem> menuItems =new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.fragment_my;
    }



    @Override
    public void initView(View view) {
        avatarImage = view.findViewById(R.id.my_avatar);

        // The avatar is loaded only when the head image URL is not the empty string; otherwise the
        // view keeps whatever image it already has.
        if(!"".equals(PlayerManger.getInstance().getPlayerInfo().getHeadimgurl())) {
            Glide.with(avatarImage.getContext())
                    .load(PlayerManger.getInstance().getPlayerInfo().getHeadimgurl())
                    .into(avatarImage);
        }

        nicknameText = view.findViewById(R.id.my_nickname);
        inviteCodeText = view.findViewById(R.id.my_invite_txt);

        nicknameText.setText(PlayerManger.getInstance().getPlayerInfo().getNickname());


        // The label prefix is added only to the displayed text; the copy button below copies the
        // bare code.
        inviteCodeText.setText("邀请码: " + PlayerManger.getInstance().getPlayerInfo().getInvitedCode());

        copyInviteButton = view.findViewById(R.id.my_invite_copy);

        copyInviteButton.setOnClickListener(v -> {
                    ClipboardUtils.copyToClipboard(getActivity(), PlayerManger.getInstance().getPlayerInfo().getInvitedCode());
                    ToastUtils.show("复制成功");
                }
        );

        withdrawIcon = view.findViewById(R.id.my_withdraw);
        withdrawDetailIcon = view.findViewById(R.id.my_withdraw_detail);
        invitedIcon = view.findViewById(R.id.my_invited);
        goldDetailIcon = view.findViewById(R.id.my_golddetail);

        // Each icon routes through the host activity, which is cast to MainActivity. The first
        // argument is "myfragment" for the withdraw, withdraw detail and gold detail pages and
        // "interior" for the invited page.
        withdrawIcon.setOnClickListener(v -> ((MainActivity) getActivity()).handleRoute("myfragment", "withdraw"));

        withdrawDetailIcon.setOnClickListener(v -> ((MainActivity) getActivity()).handleRoute("myfragment", "withdrawdetail"));

        invitedIcon.setOnClickListener(v -> ((MainActivity) getActivity()).handleRoute("interior", "invited"));

        goldDetailIcon.setOnClickListener(v -> ((MainActivity) getActivity()).handleRoute("myfragment", "golddetail"));

        menuList =  view.findViewById(R.id.my_menu_recyclerView);
        // The menu is filled before the adapter is created, so the adapter starts with all five
        // entries.
        buildMenu();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        menuList.setLayoutManager(layoutManager);
        TestAdaper adapter = new TestAdaper(menuItems, R.layout.my_menu_item);
        menuList.setAdapter(adapter);
        // Positions 0 to 3 open the advice, privacy, protocol and about pages. Position 4, the
        // version row, calls Bugly's Beta.checkAppUpgrade. Any other position only logs.
        adapter.setOnItemClickListener(new ErrorCallback() {
            @Override
            public void onCode(int position) {
                LogUtils.logWarning("onItemClick",""+position);
                if(position==0){
                    ((MainActivity) getActivity()).handleRoute("myfragment", "advice");
                }else if(position==1){
                    ((MainActivity) getActivity()).handleRoute("myfragment", "privacy");
                }else if(position==2){
                    ((MainActivity) getActivity()).handleRoute("myfragment", "protocol");
                }else if(position==3){
                    ((MainActivity) getActivity()).handleRoute("myfragment", "aboutus");
                }else if(position==4){
                    Beta.checkAppUpgrade(true,false);
                }
            }
        });

        LogUtils.logWarning("MyFragment","PlayerManger.getInstance().getPlayerInfo().getCurrentGold() == "+PlayerManger.getInstance().getPlayerInfo().getCurrentGold());
        currentGoldText = view.findViewById(R.id.my_current_gold_txt);
        todayGoldText = view.findViewById(R.id.my_today_gold_txt);

        // The same local is reused for today's gold after the current gold has been written out.
        int coins = PlayerManger.getInstance().getPlayerInfo().getCurrentGold();
        currentGoldText.setText("" + coins);
        coins = PlayerManger.getInstance().getPlayerInfo().getTodayGold();
        todayGoldText.setText("" + coins);

        adContainerTop = view.findViewById(R.id.ad_container_top);
        adContainerBottom = view.findViewById(R.id.ad_container_bottom);
        // Runs after both containers are looked up, because loadAds places ads into them.
        loadAds();
    }

    /**
     * Replaces both coin texts with the event's values, without reading PlayerManger again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateCoin(OnUpdateCoinMsgEvent event) {
        currentGoldText.setText("" + event.getPlayerCoins());
        todayGoldText.setText("" + event.getTodayCoins());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateHeadUrl(OnUpdateHeadUrlMsgEvent event) {
        // Unlike initView, this path loads the URL without an empty-string check.
        String headurl= event.getHeadurl();
        LogUtils.logWarning("更新头像","headurl = "+headurl);
        Glide.with(avatarImage.getContext())
                .load(headurl)
                .into(avatarImage);
    }


    /**
     * Clears the list and adds the five entries again, so a new view shows them once. Adding and
     * removing here shifts the positions handled in onCode.
     */
    private void buildMenu(){
        menuItems.clear();
        MyListItem advice = new MyListItem("意见反馈",R.drawable.my_advice,R.drawable.setting_arrow);
        menuItems.add(advice);

        MyListItem privacy = new MyListItem("隐私政策",R.drawable.my_privacy,R.drawable.setting_arrow);
        menuItems.add(privacy);

        MyListItem protocol = new MyListItem("服务协议",R.drawable.my_protocol,R.drawable.setting_arrow);
        menuItems.add(protocol);

        MyListItem aboutus = new MyListItem("关于我们",R.drawable.my_aboutus,R.drawable.setting_arrow);
        menuItems.add(aboutus);

        MyListItem version = new MyListItem("当前版本",R.drawable.my_version,R.drawable.setting_arrow, "V2.8.5");
        menuItems.add(version);
    }

    /**
     * Places the banner for the "my" slot in the bottom container and the native ad in the top
     * one, the reverse of the layout in LivenessFragment.
     */
    public void loadAds() {
        AdManager.getInstance().showBannerAd(getActivity(), "my", adContainerBottom,getResources().getDimensionPixelOffset(R.dimen.ad_height_border));

        AdManager.getInstance().showNativeAd(getActivity(), "YOUR_BANNER_PLACEMENT_ID", adContainerTop,getActivity().getResources().getDimensionPixelOffset(R.dimen.ad_height_border));

    }
}
