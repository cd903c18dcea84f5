/*
 * Shows the wallet from the cached UserInfo and submits a cash-out request. onCreate fills the
 * fields from the cache, and the fill-all link copies the whole-number balance into the amount
 * field. The cash button checks the account, then the name, then the amount before posting a
 * CashAPI request. After a successful submit the user info is fetched again and the fields are
 * refilled.
 */
package com.fennero.timedeposit.uc;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fennero.timedeposit.R;
import com.fennero.timedeposit.api.CashAPI;
import com.fennero.timedeposit.api.UserInfoAPI;
import com.fennero.timedeposit.base.BaseActivity;
import com.fennero.timedeposit.common.Navi;
import com.fennero.timedeposit.model.UserInfo;

import top.onehundred.android.oneapi.APIListener;
import top.onehundred.android.onekit.ok;

public class MyWalletActivity extends BaseActivity {

    @BindView(R.id.iv_show)
    ImageView ivShow;
    @BindView(R.id.et_cash_type)
    EditText etCashType;
    @BindView(R.id.et_account)
    EditText etAccount;
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.et_money)
    EditText etMoney;
    @BindView(R.id.tv_cash_all)
    TextView tvCashAll;
    @BindView(R.id.tv_total_earn)
    TextView tvTotalEarn;
    @BindView(R.id.tv_my_balance)
    TextView tvMyBalance;
    @BindView(R.id.btn_cash)
    Button btnCash;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_wallet);
        ButterKnife.bind(this);
        fillData();
    }

    /**
     * Fetches user info again and, on success, refills the views from UserInfo.get(); errors keep
     * the old values.
     */
    private void loadData() {
        new UserInfoAPI().post(new APIListener() {
            @Override
            public void onSuccess() {
                fillData();
            }

            @Override
            public void onError(int code, String msg) {

            }
        });
    }

    /**
     * Reads the static cache, so the values are only as fresh as the last load or save of
     * UserInfo.
     */
    private void fillData() {
        UserInfo u = UserInfo.get();
        // Only the earnings, the balance and the saved collection account and name are filled; the
        // amount field is left for the user.
        tvTotalEarn.setText(u.accumulatedEarning);
        tvMyBalance.setText(u.balance);
        etAccount.setText(u.collectionAccount);
        etName.setText(u.collectionName);
    }

    @OnClick({R.id.iv_show, R.id.tv_cash_all, R.id.btn_cash})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_show:
                Navi.toShare(this);
                break;
            case R.id.tv_cash_all:
                // The balance is truncated toward zero for the amount field; for example "12.8"
                // fills 12. An empty balance fills 0.
                String balance = UserInfo.get().balance;
                int f = ok.stringKit().isEmpty(balance) ? 0 : (int) Float.parseFloat(balance);
                etMoney.setText("" + f);
                break;
            case R.id.btn_cash:
                cash();
                break;
        }
    }

    private void cash() {
        // The empty checks compare the exact text, so a field holding only spaces passes.
        if (etAccount.getText().toString().equals("")) {
            showToast("请填写支付宝账号");
            return;
        }
        if (etName.getText().toString().equals("")) {
            showToast("请填写收款人");
            return;
        }
        try {
            // When the amount parses as an integer and the balance as a number, the amount must be
            // above 0 and not above the balance. An empty balance counts as 0.
            int m = Integer.parseInt(etMoney.getText().toString());
            String mb = UserInfo.get().balance;
            float b = ok.stringKit().isEmpty(mb) ? 0 : Float.parseFloat(mb);
            if (m <= 0) {
                showToast("提现金额需大于0");
                return;
            }
            // For example, with a balance of "50.5" an amount of 50 passes and 51 is rejected; the
            // int is widened to float for the comparison.
            if (m > b) {
                showToast("提现金额不能大于余额");
                return;
            }
        } catch (Exception e) {
            // ignore
        }
        CashAPI api = new CashAPI();
        // The request sends the amount text exactly as typed, along with a fixed collection method
        // label.
        api.cashAmount = etMoney.getText().toString();
        api.collectionAccount = etAccount.getText().toString();
        api.collectionMethod = "支付宝";
        api.collectionName = etName.getText().toString();
        showProgress("正在提交提现申请...");
        api.post(new APIListener() {
            @Override
            public void onSuccess() {
                // Both callbacks dismiss the progress first and then show a dialog; on success
                // loadData also starts a new fetch of user info.
                dismissProgress();
                showCommitWithFinish("提现申请已提交");
                loadData();
            }

            @Override
            public void onError(int code, String msg) {
                dismissProgress();
                // The server's error message is shown as given.
                showCommit(msg);
            }
        });
    }
}
