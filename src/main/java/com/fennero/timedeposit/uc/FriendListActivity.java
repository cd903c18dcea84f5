/*
 * Lists friends under a summary header, both filled from one FriendRankListAPI request started in
 * onCreate. On success the list goes into a new FriendAdapter and the four header fields take the
 * friendInfo strings. On error nothing changes, so the screen keeps its layout defaults.
 */
package com.fennero.timedeposit.uc;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fennero.timedeposit.R;
import com.fennero.timedeposit.api.FriendRankListAPI;
import com.fennero.timedeposit.common.Navi;
import com.fennero.timedeposit.ui.FriendAdapter;

import top.onehundred.android.oneapi.APIListener;

public class FriendListActivity extends AppCompatActivity {

    @BindView(R.id.tv_total)
    TextView tvTotal;
    @BindView(R.id.tv_yesterday)
    TextView tvYesterday;
    @BindView(R.id.tv_friend_num)
    TextView tvFriendNum;
    @BindView(R.id.tv_challenging_num)
    TextView tvChallengingNum;
    @BindView(R.id.iv_show)
    ImageView ivShow;
    @BindView(R.id.tv_subtitle)
    TextView tvSubtitle;
    @BindView(R.id.rv_list)
    RecyclerView rvList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_list);
        ButterKnife.bind(this);
        // The list uses a vertical linear layout; fixed size lets the RecyclerView skip
        // re-measuring itself when adapter contents change.
        rvList.setHasFixedSize(true);
        rvList.setLayoutManager(new LinearLayoutManager(this));
        loadData();
    }

    private void loadData() {
        FriendRankListAPI api = new FriendRankListAPI();
        api.get(new APIListener() {
            @Override
            public void onSuccess() {
                // A fresh adapter replaces any earlier one each time this callback runs.
                rvList.setAdapter(new FriendAdapter(api.list));
                // Without friendInfo only the list is filled, and the header texts stay unchanged.
                if (api.friendInfo != null) {
                    tvChallengingNum.setText(api.friendInfo.challengeNum);
                    tvFriendNum.setText(api.friendInfo.firendNum);
                    tvYesterday.setText(api.friendInfo.lastDayCrash);
                    tvTotal.setText(api.friendInfo.accumulatedEarning);
                }
            }

            @Override
            public void onError(int code, String msg) {

            }
        });
    }


    @OnClick(R.id.iv_show)
    public void onViewClicked() {
        // The share icon opens the share screen through Navi.
        Navi.toShare(this);
    }
}
