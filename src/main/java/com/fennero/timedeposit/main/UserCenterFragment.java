/*
 * Shows the user's profile: name, level, location and join date, streak, deposit and earning
 * totals, distance to the next level, friend count, and a fixed menu of six entries. fillData
 * reads only UserInfo.get(), so onCreateView calls it at once to show whatever is held and calls
 * it again once UserInfoAPI succeeds. The friend count comes from a separate FriendRankListAPI
 * request. Both requests are repeated whenever the fragment becomes visible again, and their
 * errors are ignored, so earlier values stay on screen.
 */
package com.fennero.timedeposit.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.fennero.timedeposit.R;
import com.fennero.timedeposit.api.FriendRankListAPI;
import com.fennero.timedeposit.api.UserInfoAPI;
import com.fennero.timedeposit.common.Navi;
import com.fennero.timedeposit.model.UCItem;
import com.fennero.timedeposit.model.UserInfo;
import com.fennero.timedeposit.uc.FriendListActivity;
import com.fennero.timedeposit.uc.MyWalletActivity;
import com.fennero.timedeposit.uc.RecordListActivity;
import com.fennero.timedeposit.ui.SettingActivity;
import com.fennero.timedeposit.ui.UCItemAdapter;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import top.onehundred.android.oneapi.APIListener;
import top.onehundred.android.onekit.ok;
import top.onehundred.onelib.views.FullyLinearLayoutManager;

/**
 * 个人中心
 */
public class UserCenterFragment extends Fragment {
    @BindView(R.id.tv_money)
    TextView tvMoney;
    @BindView(R.id.tv_hours)
    TextView tvHours;
    @BindView(R.id.tv_days)
    TextView tvDays;
    @BindView(R.id.tv_next_level)
    TextView tvNextLevel;
    @BindView(R.id.tv_action)
    TextView tvAction;
    @BindView(R.id.iv_photo)
    CircleImageView ivPhoto;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_level)
    TextView tvLevel;
    @BindView(R.id.tv_info)
    TextView tvInfo;
    @BindView(R.id.tv_friend_num)
    TextView tvFriendNum;
    @BindView(R.id.rv_list)
    RecyclerView rvList;
    @BindView(R.id.iv_share)
    ImageView ivShare;

    Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_center, container, false);
        unbinder = ButterKnife.bind(this, view);

        // The menu is built before any request; fillData runs after loadData only starts its
        // requests, so held values appear before any reply.
        initList();
        loadData();
        fillData();

        return view;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // 请求数据
        if (!hidden) {
            loadData();
        }
    }

    /**
     * Starts two independent requests with no ordering between them; each updates its own views
     * when it returns.
     */
    private void loadData() {
        // 请求个人信息
        new UserInfoAPI().post(new APIListener() {
            @Override
            public void onSuccess() {
                fillData();
            }

            @Override
            public void onError(int code, String message) {
            }
        });

        // 查询好友数量
        loadFriendNum();
    }


    private void fillData() {
        // Views are nulled by unbind, so a reply that arrives after onDestroyView is dropped.
        if (tvName == null)
            return;
        UserInfo info = UserInfo.get();
        tvName.setText(info.userName);
        // A null level is shown as "0" rather than as the text "null".
        tvLevel.setText("当前等级：" + (info.currentLevel == null ? "0" : info.currentLevel));
        // Province and city are joined with no separator, and the creation time is reduced from
        // yyyy-MM-dd HH:mm:ss to its yyyy-MM-dd part before "加入挑战".
        tvInfo.setText(info.province + info.city + " " + ok.datetimeKit().formatDatetime(info.createDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd") + " 加入挑战");

        // Appending an empty string turns each value into a String, so setText receives text.
        tvDays.setText(info.continuousPunchCard + "");
        tvHours.setText(info.accumulatedDeposit + "");
        tvMoney.setText(info.accumulatedEarning + "");

        tvNextLevel.setText(info.distanceNextLevel + "");
        // actionForceExceed is shown with a percent sign appended.
        tvAction.setText(info.actionForceExceed + "%");
        Glide.with(getContext()).load(info.photo).into(ivPhoto);
    }

    private void loadFriendNum() {
        final FriendRankListAPI api = new FriendRankListAPI();
        api.get(new APIListener() {
            @Override
            public void onSuccess() {
                // Both checks are needed: the reply may carry no friend info, and the view is null
                // once unbound.
                if (api.friendInfo != null && tvFriendNum != null) {
                    tvFriendNum.setText(api.friendInfo.firendNum + "");
                }
            }

            @Override
            public void onError(int code, String message) {

            }
        });
    }


    /**
     * The menu list is fixed: four entries open activities directly and two open content pages
     * through Navi.getContentIntent with ids 1 and 2. UCItemAdapter receives the list, and the
     * fixed-size flag fits a list that never changes length.
     */
    private void initList() {
        List<UCItem> list = new ArrayList<>();
        list.add(new UCItem(R.mipmap.uc_ic_1, "我的钱包", new Intent(getContext(), MyWalletActivity.class)));
        list.add(new UCItem(R.mipmap.uc_ic_2, "打卡记录", new Intent(getContext(), RecordListActivity.class)));
        list.add(new UCItem(R.mipmap.uc_ic_3, "常见问题", Navi.getContentIntent(getContext(), 1)));
        list.add(new UCItem(R.mipmap.uc_ic_4, "我的好友", new Intent(getContext(), FriendListActivity.class)));
        list.add(new UCItem(R.mipmap.uc_ic_5, "联系我们", Navi.getContentIntent(getContext(), 2)));
        list.add(new UCItem(R.mipmap.uc_ic_7, "系统设置", new Intent(getContext(), SettingActivity.class)));
        UCItemAdapter adapter = new UCItemAdapter(list);
        rvList.setHasFixedSize(true);
        rvList.setLayoutManager(new FullyLinearLayoutManager(getContext()));
        rvList.setAdapter(adapter);
    }

    /**
     * Opens sharing directly; unlike the challenge screen, no login check is made here.
     */
    @OnClick(R.id.iv_share)
    public void onViewClicked() {
        Navi.toShare(getContext());
    }
}
