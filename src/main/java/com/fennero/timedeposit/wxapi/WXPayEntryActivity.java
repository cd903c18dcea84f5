/*
 * Activity the WeChat client opens with a payment result. onCreate hands the launch intent to the
 * SDK, which calls onResp. A pay-type response is forwarded to the WXPay singleton, and then the
 * activity closes.
 */
package com.fennero.timedeposit.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.fennero.timedeposit.common.pay.WXPay;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付结果回调, 包名与类名由微信 SDK 约定
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the SDK does not handle the intent, no callback will follow, so the activity closes
        // itself here.
        if (!WXAPIFactory.createWXAPI(this, null).handleIntent(getIntent(), this))
            finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // getInstance stays null until WXPay.init has run, and the result is then dropped.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX && WXPay.getInstance() != null) {
            WXPay.getInstance().onResp(resp.errCode);
        }
        // Every response closes the activity, whether or not it was forwarded.
        finish();
    }
}
