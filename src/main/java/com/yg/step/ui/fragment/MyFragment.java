/*
 * Builds the profile page: avatar, nickname and invite code from PlayerManger's player info, a
 * copy button, four icon shortcuts, and a five-row menu. Icons and menu rows open pages through
 * the host MainActivity's openPage, using a group name and a page name. The two @Subscribe methods
 * run on the main thread and update the gold count, the added amount and the avatar when coin or
 * head-URL events arrive, such as the one the lottery page posts after a draw.
 */
package com.yg.step.ui.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.tencent.bugly.beta.Beta;
import com.yg.step.R;
import com.yg.step.callback.OnItemClickListener;
import com.yg.step.model.event.OnUpdateCoinMsgEvent;
import com.yg.step.model.event.OnUpdateHeadUrlMsgEvent;
import com.yg.step.model.player.PlayerManger;
import com.yg.step.model.ui.MyListItem;
import com.yg.step.model.ui.TestAdaper;
import com.yg.step.ui.activity.MainActivity;
import com.yg.step.utils.ClipboardUtil;
import com.yg.step.utils.LogUtil;
import com.yg.step.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyFragment extends BaseFragment {

    private ImageView avatarImage;
    private TextView nicknameText;
    private TextView inviteCodeText;
    private Button copyButton;

    private ImageView withdrawIcon;
    private ImageView withdrawDetailIcon;
    private ImageView invitedIcon;
    private ImageView goldDetailIcon;

    private RecyclerView recyclerView;
    private List<MyListItem> menuItems = new ArrayList<>();

    private TextView goldText;
    private TextView addText;

    @Override
    public int getLayoutId() {
        return 2131361849;
    }

    /**
     * Clears the list first, so calling this again does not duplicate rows. The insertion order
     * must match the position checks in the item click handler (0 feedback … 4 version). The
     * version row carries a fixed "V1.0" label.
     */
    private void buildMenuItems() {
        //菜单列表
        menuItems.clear();
        MyListItem advice = new MyListItem("意见反馈", 2131099831, 2131099822);
        menuItems.add(advice);

        MyListItem privacy = new MyListItem("隐私政策", 2131099832, 2131099822);
        menuItems.add(privacy);

        MyListItem protocol = new MyListItem("服务协议", 2131099833, 2131099822);
        menuItems.add(protocol);

        MyListItem aboutus = new MyListItem("关于我们", 2131099834, 2131099822);
        menuItems.add(aboutus);

        MyListItem version = new MyListItem("当前版本", 2131099835, 2131099822, "V1.0");
        menuItems.add(version);
    }

    @Override
    public void initView(View rootView) {
        //顶部区域
        avatarImage = rootView.findViewById(R.id.avatarImage);

        // Skips Glide when the URL is the empty string, leaving the layout's default image.
        if (!"".equals(PlayerManger.getInstance().getPlayerInfo().getHeadimgurl())) {
            Glide.with(avatarImage.getContext())
                    .load(PlayerManger.getInstance().getPlayerInfo().getHeadimgurl())
                    .into(avatarImage);
        }

        nicknameText = rootView.findViewById(R.id.nicknameText);
        inviteCodeText = rootView.findViewById(R.id.inviteCodeText);

        nicknameText.setText(PlayerManger.getInstance().getPlayerInfo().getNickname());
        inviteCodeText.setText("邀请码: " + PlayerManger.getInstance().getPlayerInfo().getInvitedCode());

        copyButton = rootView.findViewById(R.id.copyButton);
        copyButton.setOnClickListener(v -> {
            // The cast requires the host activity to be MainActivity; any other host throws
            // ClassCastException here and in every openPage call below.
            ClipboardUtil.copy((MainActivity) getActivity(), PlayerManger.getInstance().getPlayerInfo().getInvitedCode());
            ToastUtil.show("复制成功");

        });

        //四个icon
        withdrawIcon = rootView.findViewById(R.id.withdrawIcon);
        withdrawDetailIcon = rootView.findViewById(R.id.withdrawDetailIcon);
        invitedIcon = rootView.findViewById(R.id.invited);
        goldDetailIcon = rootView.findViewById(R.id.goldDetailIcon);

        // The withdraw, withdraw-detail and gold-detail icons use the "myfragment" group; the
        // invite icon uses "interior".
        withdrawIcon.setOnClickListener(v -> {
            ((MainActivity) getActivity()).openPage("myfragment", "withdraw");
        });

        withdrawDetailIcon.setOnClickListener(v -> {
            ((MainActivity) getActivity()).openPage("myfragment", "withdrawdetail");
        });

        invitedIcon.setOnClickListener(v -> {
            ((MainActivity) getActivity()).openPage("interior", "invited");
        });

        goldDetailIcon.setOnClickListener(v -> {
            ((MainActivity) getActivity()).openPage("myfragment", "golddetail");
        });

        //菜单列表
        recyclerView = rootView.findViewById(R.id.recycler_view);
        buildMenuItems();

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        TestAdaper adapter = new TestAdaper(menuItems, 2131361857);
        recyclerView.setAdapter(adapter);
        // Maps a row position to a page. Positions outside 0–4 are only logged.
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                LogUtil.log("onItemClick", "" + position);
                if (position == 0) {
                    ((MainActivity) getActivity()).openPage("myfragment", "advice");
                } else if (position == 1) {
                    ((MainActivity) getActivity()).openPage("myfragment", "privacy");
                } else if (position == 2) {
                    ((MainActivity) getActivity()).openPage("myfragment", "protocol");
                } else if (position == 3) {
                    ((MainActivity) getActivity()).openPage("myfragment", "aboutus");
                } else if (position == 4) {
                    // The version row opens no page; it asks Bugly's Beta module to check for an
                    // app upgrade.
                    Beta.checkAppUpgrade(true, false);
                }
            }
        });

        //金币总数与新增金币
        goldText = rootView.findViewById(R.id.gold);
        addText = rootView.findViewById(R.id.add);

        // Gold is read once here. After that, only onUpdateCoin changes it, and addText keeps its
        // layout text until the first event arrives.
        int gold = PlayerManger.getInstance().getPlayerInfo().getCurrentGold();
        goldText.setText("" + gold);
    }


    /**
     * The event carries the new total and the increment separately, e.g. (1100, 100) shows 1100 in
     * goldText and 100 in addText.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateCoin(OnUpdateCoinMsgEvent msgEvent) {
        int num = msgEvent.getCoin();
        goldText.setText("" + num);
        LogUtil.log("MyFragment", "当前金钱 " + num);

        int add = msgEvent.getAdd();
        addText.setText("" + add);
    }

    /**
     * Reloads the avatar from the event's URL without the empty-string check used in initView.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateHeadUrl(OnUpdateHeadUrlMsgEvent msgEvent) {
        String headurl = msgEvent.getHeadurl();

        LogUtil.log("更新头像", "headurl = " + headurl);

        Glide.with(avatarImage.getContext())
                .load(headurl)
                .into(avatarImage);
    }
}
