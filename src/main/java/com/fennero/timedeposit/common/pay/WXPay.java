/*
 * Process-wide wrapper around the WeChat pay SDK. init creates the single instance with the
 * application context. doPay checks the client and the server's pay JSON, then sends the request.
 * onResp is called from WXPayEntryActivity and routes the outcome to the callback that doPay
 * stored. Only one callback is held at a time, so a second doPay before a result replaces the
 * first. The error codes passed out are 1 for a missing or too-old client, 2 for bad parameters
 * and 3 for a failed payment.
 */
package com.fennero.timedeposit.common.pay;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付
 */
public class WXPay {

    /**
     * Null until init runs, so getInstance returns null before then.
     */
    private static WXPay instance;

    private IWXAPI api;
    private WXPayResultCallBack callback;

    private WXPay(Context context, String appId) {
        api = WXAPIFactory.createWXAPI(context, null);
        api.registerApp(appId);
    }

    public static void init(Context context, String appId) {
        // Keeps the application context so the singleton holds no activity.
        instance = new WXPay(context.getApplicationContext(), appId);
    }

    public static WXPay getInstance() {
        return instance;
    }

    public void doPay(String payJson, WXPayResultCallBack callback) {
        this.callback = callback;

        if (!api.isWXAppInstalled() || api.getWXAppSupportAPI() < Build.PAY_SUPPORTED_SDK_INT) {
            callback.onError(1);  // 未安装微信或版本过低
            return;
        }

        PayReq req = new PayReq();
        try {
            // Bad JSON and missing keys both end in error 2: a parse exception nulls req, and an
            // absent key leaves its field null, which isEmpty rejects.
            JSONObject param = JSON.parseObject(payJson);
            req.appId = param.getString("appid");
            req.partnerId = param.getString("partnerid");
            req.prepayId = param.getString("prepayid");
            req.packageValue = param.getString("package");
            req.nonceStr = param.getString("noncestr");
            req.timeStamp = param.getString("timestamp");
            req.sign = param.getString("sign");
        } catch (Exception e) {
            req = null;
        }

        if (req == null || TextUtils.isEmpty(req.appId) || TextUtils.isEmpty(req.partnerId)
                || TextUtils.isEmpty(req.prepayId) || TextUtils.isEmpty(req.packageValue)
                || TextUtils.isEmpty(req.nonceStr) || TextUtils.isEmpty(req.timeStamp)
                || TextUtils.isEmpty(req.sign)) {
            callback.onError(2);  // 支付参数错误
            return;
        }

        api.sendReq(req);
    }

    /**
     * 微信返回的支付结果, 由 WXPayEntryActivity 调用
     */
    public void onResp(int errCode) {
        // A result with no pending callback, such as a second delivery after one was handled, is
        // ignored.
        if (callback == null)
            return;

        // 0 is success, -1 maps to error 3 and -2 to cancel. Any other code notifies nothing but
        // still clears the callback below.
        if (errCode == 0) {
            callback.onSuccess();
        } else if (errCode == -1) {
            callback.onError(3);
        } else if (errCode == -2) {
            callback.onCancel();
        }
        callback = null;
    }

    public interface WXPayResultCallBack {
        void onSuccess();

        void onError(int error_code);

        void onCancel();
    }
}
