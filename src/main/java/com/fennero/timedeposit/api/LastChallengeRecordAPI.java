/*
 * Reads the day counts of the previous challenge from the reply's challengeRecord object.
 */
package com.fennero.timedeposit.api;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fennero.timedeposit.base.BaseAPI;

/**
 * 上一次的挑战记录
 */
public class LastChallengeRecordAPI extends BaseAPI {
    public String successDay;
    public String failDay;
    public String readyDay;

    @Override
    protected void parseOutput(String output) throws Exception {
        JSONObject json = JSON.parseObject(output);
        // A reply without challengeRecord gives null here, and the next line then throws a
        // NullPointerException.
        JSONObject obj = json.getJSONObject("challengeRecord");

        // The reply keys success, fail and noStart are stored under the same names CalendarAPI
        // uses: successDay, failDay and readyDay.
        successDay = obj.getString("success");
        failDay = obj.getString("fail");
        readyDay = obj.getString("noStart");

    }

    @Override
    protected String getUrl() {
        return "/api/lastChallengeRecord";
    }
}
