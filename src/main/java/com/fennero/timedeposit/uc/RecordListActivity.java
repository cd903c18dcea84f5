/*
 * Shows the user's deposit totals from the locally cached UserInfo, then lists records fetched by
 * RecordListAPI. The totals appear right away without a network call. The list appears only when
 * the request succeeds, and errors leave it empty.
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
import com.fennero.timedeposit.api.RecordListAPI;
import com.fennero.timedeposit.common.Navi;
import com.fennero.timedeposit.model.UserInfo;
import com.fennero.timedeposit.ui.RecordAdapter;

import top.onehundred.android.oneapi.APIListener;

public class RecordListActivity extends AppCompatActivity {
    @BindView(R.id.tv_total_save)
    TextView tvTotalSave;
    @BindView(R.id.tv_total_check)
    TextView tvTotalCheck;
    @BindView(R.id.tv_total_earn)
    TextView tvTotalEarn;
    @BindView(R.id.iv_show)
    ImageView ivShow;
    @BindView(R.id.rv_list)
    RecyclerView rvList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_list);
        ButterKnife.bind(this);
        rvList.setHasFixedSize(true);
        rvList.setLayoutManager(new LinearLayoutManager(this));
        fillUserInfo();
        loadData();
    }

    private void fillUserInfo() {
        UserInfo u = UserInfo.get();
        tvTotalEarn.setText(u.accumulatedEarning);
        // Concatenation turns the int into text, since TextView.setText(int) would treat it as a
        // resource id.
        tvTotalCheck.setText(u.continuousPunchCard + "");
        // Formats to two decimals with rounding in the default locale; for example, 3.456 shows as
        // 3.46.
        tvTotalSave.setText(String.format("%.2f", u.accumulatedDeposit));
    }

    private void loadData() {
        RecordListAPI api = new RecordListAPI();
        api.get(new APIListener() {
            @Override
            public void onSuccess() {
                // The adapter receives api.list as RecordListAPI parsed it; nothing here sorts or
                // filters it.
                rvList.setAdapter(new RecordAdapter(api.list));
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
