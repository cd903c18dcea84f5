/*
 * Runs the challenge home screen: it shows platform totals and three leader cards from
 * MainDataAPI, and drives a start button whose label and action follow the user's login and
 * challenge state. On creation it loads the totals, then either logs in again from the stored
 * openid or waits for WeChat authorization. Pulling to refresh or becoming visible reloads the
 * totals, and onResume rechecks the current challenge for a logged-in user. Login runs as a chain:
 * wxLogin passes its auth map to login, login's success calls getUserInfo, and that success calls
 * loadCurrentChallenge and hides the protocol row. Any failure in the chain goes to
 * showLoginMessage, which logs out and restores the authorization prompt.
 */
package com.fennero.timedeposit.main;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.hz.umeng.ShareUtils;
import com.fennero.timedeposit.R;
import com.fennero.timedeposit.api.CurrentChallengeAPI;
import com.fennero.timedeposit.api.LoginAPI;
import com.fennero.timedeposit.api.MainDataAPI;
import com.fennero.timedeposit.api.UserInfoAPI;
import com.fennero.timedeposit.base.BaseFragment;
import com.fennero.timedeposit.common.Navi;
import com.fennero.timedeposit.model.CurrentChallenge;
import com.fennero.timedeposit.model.MainData;
import com.fennero.timedeposit.model.User;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import top.onehundred.android.oneapi.APIListener;
import top.onehundred.android.onekit.ok;
import top.onehundred.onelib.views.TitleView;

/**
 * 挑战界面
 */
public class ChallengeFragment extends BaseFragment {

    @BindView(R.id.iv_bg)
    ImageView ivBg;
    @BindView(R.id.iv_notice)
    ImageView ivNotice;
    @BindView(R.id.iv_rules)
    ImageView ivRules;
    @BindView(R.id.iv_share)
    ImageView ivShare;
    @BindView(R.id.ll_state)
    LinearLayout llState;
    @BindView(R.id.tv_sum_day_crash)
    TextView tvSumDayCrash;
    @BindView(R.id.tv_sum_day_person)
    TextView tvSumDayPerson;
    @BindView(R.id.tv_success_num)
    TextView tvSuccessNum;
    @BindView(R.id.tv_fail_num)
    TextView tvFailNum;
    @BindView(R.id.iv_earliest_head)
    ImageView ivEarliestHead;
    @BindView(R.id.tv_earliest_name)
    TextView tvEarliestName;
    @BindView(R.id.tv_earliest_desc)
    TextView tvEarliestDesc;
    @BindView(R.id.iv_most_head)
    ImageView ivMostHead;
    @BindView(R.id.tv_most_name)
    TextView tvMostName;
    @BindView(R.id.tv_most_desc)
    TextView tvMostDesc;
    @BindView(R.id.iv_longest_head)
    ImageView ivLongestHead;
    @BindView(R.id.tv_longest_name)
    TextView tvLongestName;
    @BindView(R.id.tv_longest_desc)
    TextView tvLongestDesc;
    @BindView(R.id.cb_protocol)
    CheckBox cbProtocol;
    @BindView(R.id.tv_protocol)
    TextView tvProtocol;
    @BindView(R.id.ll_protocol)
    LinearLayout llProtocol;
    @BindView(R.id.btn_start)
    Button btnStart;
    @BindView(R.id.swipe)
    SwipeRefreshLayout swipe;
    @BindView(R.id.titleView)
    TitleView titleView;

    Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_challenge, container, false);
        unbinder = ButterKnife.bind(this, view);
        loadData();

        // This placeholder stays until loadCurrentChallenge sets a label or showLoginMessage
        // resets it, so a stored login that fails leaves the button reading "正在加载..." only until
        // the error arrives.
        btnStart.setText("正在加载...");
        // A stored openid stands for an earlier authorization, so its user fields are replayed
        // through login in the same map shape that the WeChat callback delivers.
        if (User.get().openid != null) {
            // 直接登录
            login(User.get().toMap());
        } else {
            btnStart.setText("微信授权登录");
        }

        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });

        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            loadData();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The challenge is rechecked on every resume so the button label catches up after the user
        // returns from the challenge screens; logged-out users keep the authorization label.
        if (User.get().isLogin()) {
            loadCurrentChallenge();
        }
    }


    /**
     * Fetches the platform totals and leader records; both callbacks stop the refresh spinner, so
     * a pull-to-refresh always ends, and only success repaints the views.
     */
    private void loadData() {
        final MainDataAPI api = new MainDataAPI();
        api.get(new APIListener() {
            @Override
            public void onSuccess() {
                // Views are nulled by unbind, so a reply that arrives after onDestroyView is dropped.
                if (swipe == null)
                    return;
                swipe.setRefreshing(false);
                fillData(api.data);
            }

            @Override
            public void onError(int code, String message) {
                ok.dialogKit(getContext()).showShortToast(message);
                if (swipe != null)
                    swipe.setRefreshing(false);
            }
        });
    }

    /**
     * Last result of loadCurrentChallenge: null while a request is pending, the server's object
     * when it sent one, or a placeholder when it sent none or answered with code 304.
     */
    CurrentChallenge cc;

    private void loadCurrentChallenge() {
        // Cleared first so no earlier result stands in for the state while the new request is in
        // flight.
        cc = null;
        final CurrentChallengeAPI ccAPI = new CurrentChallengeAPI();
        ccAPI.get(new APIListener() {
            @Override
            public void onSuccess() {
                cc = ccAPI.currentChallenge;
                if (cc == null) {
                    cc = new CurrentChallenge();
                    // With no challenge returned, state -1 is set so the check below falls to the
                    // join label instead of dereferencing null.
                    cc.challengedState = -1;
                }
                if (btnStart == null)
                    return;
                if (cc.challengedState == 0) {
                    // 正在进行挑战
                    btnStart.setText("开始挑战");
                } else {
                    // Every state other than 0 lands here, including the -1 placeholder.
                    btnStart.setText("同意规则并参与挑战");
                }
            }

            @Override
            public void onError(int code, String message) {
                showToast(message);
                // Code 304 is treated as "not joined", the same reading startOrChooseChallenge
                // uses; other errors only show a toast and leave the label as it was.
                if (code == 304 && btnStart != null) {
                    cc = new CurrentChallenge();
                    btnStart.setText("同意规则并参与挑战");
                }
            }
        });
    }


    /**
     * Copies MainData straight into the views. The earliest record's time is cut from the full
     * yyyy-MM-dd HH:mm:ss form to its HH:mm:ss part and followed by 打卡, while amounts get 元 and
     * durations get 小时 appended.
     */
    private void fillData(MainData data) {
        tvSumDayCrash.setText(data.sumDayCrash);
        tvSumDayPerson.setText(data.sumDayPerson);
        tvSuccessNum.setText(data.sumLastDaySuccessPerson);
        tvFailNum.setText(data.sumLastDayFailPerson);
        tvEarliestName.setText(data.firstRecordName);
        tvEarliestDesc.setText(ok.datetimeKit().formatDatetime(data.firstRecordDate, "yyyy-MM-dd HH:mm:ss", "HH:mm:ss") + "打卡");
        tvMostName.setText(data.maxCrashName);
        tvMostDesc.setText(data.maxCrash + "元");
        tvLongestName.setText(data.maxTimeName);
        tvLongestDesc.setText(data.maxTime + "小时");

        // load head image
        Glide.with(getContext()).load(data.firstRecordPhoto).into(ivEarliestHead);
        Glide.with(getContext()).load(data.maxCrashPhoto).into(ivMostHead);
        Glide.with(getContext()).load(data.maxTimePhoto).into(ivLongestHead);
    }

    /**
     * Notice and rules open the same content dialog with ids 4 and 3; sharing is refused with a
     * toast until the user is logged in.
     */
    @OnClick({R.id.iv_notice, R.id.iv_rules, R.id.iv_share})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_notice:
                // 平台公告列表
                Navi.showContentDialog(getChildFragmentManager(), 4);
                break;
            case R.id.iv_rules:
                // 玩法规则
                Navi.showContentDialog(getChildFragmentManager(), 3);
                break;
            case R.id.iv_share:
                // 分享
                if (!User.get().isLogin()) {
                    showToast("请登录");
                    return;
                }
                Navi.toShare(getContext());
                break;
        }
    }


    @OnClick(R.id.btn_start)
    public void onStartClicked() {
        // A logged-out user must tick the protocol box before authorization starts; otherwise only
        // a toast is shown and nothing else happens.
        if (!User.get().isLogin()) {
            if (!cbProtocol.isChecked()) {
                showToast("请勾选同意用户服务及隐私协议");
                return;
            }
            // 微信登录
            wxLogin();
            return;
        }

        // 直接开始挑战
        startOrChooseChallenge();
    }


    /**
     * Queries the challenge again instead of trusting cc, so the decision uses fresh state. Both
     * callbacks dismiss the progress dialog. No challenge, a non-zero state, or error 304 opens
     * the choose screen, and state 0 opens the check-in screen with the current challenge.
     */
    private void startOrChooseChallenge() {
        // 获取当前挑战
        ok.dialogKit(getContext()).showProgressDialog("正在获取当前挑战...");
        final CurrentChallengeAPI ccAPI = new CurrentChallengeAPI();
        ccAPI.get(new APIListener() {
            @Override
            public void onSuccess() {
                ok.dialogKit(getContext()).dismissProgressDialog();
                final CurrentChallenge currentChallenge = ccAPI.currentChallenge;
                if (currentChallenge == null || currentChallenge.challengedState != 0) {
                    // 未加入挑战
                    Navi.chooseChallenge(getContext());
                } else {
                    // 直接进入打卡页面
                    Navi.startChallenge(getContext(), currentChallenge, false);
                }
            }

            @Override
            public void onError(int code, String message) {
                ok.dialogKit(getContext()).dismissProgressDialog();
                if (code == 304) {
                    // 未加入挑战
                    Navi.chooseChallenge(getContext());
                } else {
                    showToast(message);
                }
            }
        });
    }

    /**
     * 微信登录
     */
    private void wxLogin() {
        // Only onComplete continues the login, by passing the authorization map to login; error
        // and cancel both end in showLoginMessage, and onStart only logs.
        ShareUtils shareUtils = new ShareUtils(getActivity());
        shareUtils.wxLogin(getActivity(), new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
                Log.e("umeng", "授权开始");
            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                login(map);
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                showLoginMessage("微信授权失败：" + throwable.getMessage());
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                showLoginMessage("微信授权取消");
            }
        });
    }

    /**
     * The old token is cleared before logging in, so a failed login never keeps it. The openid,
     * name, province, city and photo come from the uid, name, province, city and iconurl keys, and
     * a missing key yields null.
     */
    private void login(Map<String, String> map) {

        // 清空token
        User.get().token = null;

        LoginAPI api = new LoginAPI();
        api.openid = map.get("uid");
        api.userName = map.get("name");
        api.province = map.get("province");
        api.city = map.get("city");
        api.photo = map.get("iconurl");
        api.post(new APIListener() {
            @Override
            public void onSuccess() {
                getUserInfo();
            }

            @Override
            public void onError(int code, String message) {
                showLoginMessage(message);
            }
        });
    }


    /**
     * The second step of login: once user info arrives, the button label is refreshed via
     * loadCurrentChallenge and the protocol row is hidden because its checkbox is needed only
     * before authorization.
     */
    private void getUserInfo() {
        // 获取用户信息
        new UserInfoAPI().post(new APIListener() {
            @Override
            public void onSuccess() {
                // 获取当前挑战
                loadCurrentChallenge();
                if (llProtocol != null)
                    llProtocol.setVisibility(View.GONE);
            }

            @Override
            public void onError(int code, String message) {
                showLoginMessage(message);
            }
        });
    }

    /**
     * Common failure path for authorization and login: it shows and logs the message and logs the
     * user out, and the view reset is skipped when the layout is already unbound.
     */
    private void showLoginMessage(String message) {
        showToast(message);
        Log.e("umeng", "授权：" + message);
        User.logout();
        if (btnStart == null)
            return;
        btnStart.setText("微信授权登录");
        llProtocol.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.tv_protocol)
    public void onProtocolClicked() {
        // Opens the user service agreement page that the protocol checkbox refers to.
        ok.intentKit(getContext()).showWebPage("http://www.provider.example/shouquan/%E7%94%A8%E6%88%B7%E6%9C%8D%E5%8A%A1%E5%8D%8F%E8%AE%AE.html");
    }
}
