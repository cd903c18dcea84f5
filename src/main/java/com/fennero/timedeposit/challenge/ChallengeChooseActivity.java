/*
 * Screen where the user picks a challenge and pays for it. Three radio groups write the chosen
 * days, daily target and stake into one WxPayAPI request object. The start button checks that all
 * three are set, then posts the request. On success, the sign string returned in api.sign starts a
 * WeChat payment. The activity closes only when the payment succeeds; on an error or a cancel it
 * stays open with a toast, so the user can try again. The rules icon opens a content dialog
 * through Navi.
 */
package com.fennero.timedeposit.challenge;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.fennero.timedeposit.R;
import com.fennero.timedeposit.api.WxPayAPI;
import com.fennero.timedeposit.base.BaseActivity;
import com.fennero.timedeposit.common.Navi;
import com.fennero.timedeposit.common.pay.WXPay;

import top.onehundred.android.oneapi.APIListener;
import top.onehundred.android.onekit.ok;

/**
 * 选择挑战.
 */

public class ChallengeChooseActivity extends BaseActivity {


    @BindView(R.id.iv_rules)
    ImageView ivRules;
    @BindView(R.id.rg_days)
    RadioGroup rgDays;
    @BindView(R.id.rg_day_target)
    RadioGroup rgDayTarget;
    @BindView(R.id.rg_money)
    RadioGroup rgMoney;
    @BindView(R.id.btn_start)
    Button btnStart;
    /**
     * A single request object holds the user's choices across clicks. Its fields stay 0 until a
     * radio button is picked, and start() relies on that to detect missing choices.
     */
    WxPayAPI api = new WxPayAPI();

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_choose_challenge);
        ButterKnife.bind(this);

        // Each button id maps to a fixed day count, for example rb_d_21 sets 21. An id with no
        // case leaves the earlier value in place.
        rgDays.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId)
                {
                    case R.id.rb_d_3:
                        api.contractDays = 3;
                        break;
                    case R.id.rb_d_7:
                        api.contractDays = 7;
                        break;
                    case R.id.rb_d_21:
                        api.contractDays = 21;
                        break;
                    case R.id.rb_d_128:
                        api.contractDays = 128;
                        break;
                    case R.id.rb_d_365:
                        api.contractDays = 365;
                        break;

                }
            }
        });

        rgDayTarget.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId)
                {
                    case R.id.rb_t_h:
                        // The ids map to hours; for example rb_t_h sets 0.5 and rb_t_8 sets 8.0.
                        api.dailyTarget = 0.5;

                        break;
                    case R.id.rb_t_1:
                        api.dailyTarget = 1.0;

                        break;
                    case R.id.rb_t_2:
                        api.dailyTarget = 2.0;

                        break;
                    case R.id.rb_t_4:
                        api.dailyTarget = 4.0;

                        break;
                    case R.id.rb_t_8:
                        api.dailyTarget = 8.0;

                        break;

                }
            }
        });

        rgMoney.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId)
                {
                    case R.id.rb_m_10:
                        // The stored value is 100 times the number in the id: rb_m_10 gives 1000
                        // and rb_m_300 gives 30000.
                        api.challengedGold = 1000;
                        break;
                    case R.id.rb_m_30:
                        api.challengedGold = 3000;
                        break;
                    case R.id.rb_m_50:
                        api.challengedGold = 5000;
                        break;
                    case R.id.rb_m_150:
                        api.challengedGold = 15000;
                        break;
                    case R.id.rb_m_300:
                        api.challengedGold = 30000;
                        break;

                }
            }
        });

    }



    @OnClick({R.id.iv_rules, R.id.btn_start})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_rules:
                // Opens the rules content through Navi, passing the fixed argument 3.
                Navi.showContentDialog(getSupportFragmentManager(), 3);
                break;
            case R.id.btn_start:
                start();

                break;
        }
    }

    /**
     * Checks the three choices in order and stops at the first missing one with a toast, so only
     * one hint shows at a time. After that it posts the request.
     */
    private void start() {
        if (api.contractDays == 0)
        {
            ok.dialogKit(this).showShortToast("请选择契约天数");
            return;
        }

        // An exact comparison works here, because the field is only ever 0.0 or one of the five
        // exact values set above.
        if (api.dailyTarget == 0.0)
        {
            ok.dialogKit(this).showShortToast("请选择每日目标");
            return;
        }

        if (api.challengedGold == 0)
        {
            ok.dialogKit(this).showShortToast("请选择挑战金");
            return;
        }

        api.post(new APIListener() {
            @Override
            public void onSuccess()
            {
                // api.sign is read only after the post succeeds, because that is when the request
                // object holds the reply.
                wxPay(api.sign);
            }

            @Override
            public void onError(int code, String message)
            {
                // A failed post shows the message that came with the error and leaves the choices
                // as they were, so pressing start again reposts the same values.
                ok.dialogKit(getContext()).showShortToast(message);
            }


        });
    }


    public  void wxPay(String sign)
    {
        ok.dialogKit(getContext()).showShortToast("选择挑战成功，正在启动支付");

        // WXPay must be set up with the appid from the sign JSON before getInstance() is used. A
        // sign without an appid passes null here.
        WXPay.init(this, JSON.parseObject(sign).getString("appid"));
        WXPay.getInstance().doPay(sign, new WXPay.WXPayResultCallBack() {
            @Override
            public void onSuccess() {
                Log.e("wxPay","支付成功");
                ok.dialogKit(getContext()).showShortToast("支付成功");
                // The activity closes only after a successful payment.
                finish();

            }

            @Override
            public void onError(int error_code) {
                Log.e("wxPay","支付失败"+error_code);
                String msg;
                // Codes 1 and 2 get specific texts. Code 3 and every other code share the generic
                // failure text.
                switch (error_code)
                {
                    case 1:
                        msg = "支付失败：未安装微信或微信版本过低";
                        break;
                    case 2:
                        msg = "支付失败：参数错误";
                        break;
                    case 3:
                        msg = "支付失败";
                        break;
                    default:
                        msg = "支付失败";
                        break;
                }
                ok.dialogKit(getContext()).showShortToast(msg);

            }

            @Override
            public void onCancel() {
                Log.e("wxPay","支付取消");
                ok.dialogKit(getContext()).showShortToast("支付取消");
            }
        });
    }

}
