/*
 * Starts a WeChat payment for a challenge's contract days, daily target and staked gold, and keeps
 * the reply's data string as sign. Unlike BeginChallengeAPI, it sends these values through
 * putField and reads the top level of the reply, not getResult.
 */
package com.fennero.timedeposit.api;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fennero.timedeposit.base.BaseAPI;

/**
 * 微信支付
 */
public class WxPayAPI extends BaseAPI {
    public int contractDays = 0;
    public double dailyTarget = 0;
    public int challengedGold = 0;
    public String sign;

    @Override
    public void putInputs() throws Exception {
        super.putInputs();
        putField("contractDays", contractDays);
        putField("dailyTarget", dailyTarget);
        putField("challengedGold", challengedGold);
    }

    @Override
    protected void parseOutput(String output) throws Exception {
        JSONObject result = JSON.parseObject(output);
        // The data value is kept as a string. If it is an object, fastjson's getString gives its
        // JSON text.
        sign = result.getString("data");
    }

    @Override
    protected String getUrl() {
        return "/pay/weixin";
    }
}
