/*
 * Asks for one month of a challenge's deposit calendar and splits the reply into per-day entries,
 * punch card day counts and the challenge terms. year, month and challengeId must be set before
 * putInputs. Every parsed value lands in a public field that parseOutput overwrites, so the fields
 * reflect only the latest reply.
 */
package com.fennero.timedeposit.api;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fennero.timedeposit.base.BaseAPI;
import com.fennero.timedeposit.model.ChallengeDay;

import java.util.ArrayList;
import java.util.List;

public class CalendarAPI extends BaseAPI {
    public int year;
    public int month;
    public String challengeId;

    /**
     * Reused across calls: parseOutput clears it before adding the new days, so days from an
     * earlier month never linger.
     */
    public List<ChallengeDay> list = new ArrayList<>();
    public String successDay;
    public String failDay;
    public String readyDay;
    public String contractDays;
    public String challengedGold;
    public String dailyTarget;


    @Override
    public void putInputs() throws Exception {
        super.putInputs();
        putField("year", year);
        putField("month", month);
        putField("challengeId", challengeId);
    }

    @Override
    protected void parseOutput(String output) throws Exception {
        list.clear();
        list.addAll(JSON.parseArray(getResult(output), ChallengeDay.class));
        // The counts and terms are read from the whole reply, not from the part getResult returns.
        JSONObject result = JSON.parseObject(output);

        // Both punchCardRecord and challenge must be present. If either is missing, getJSONObject
        // returns null and the next read throws, leaving the later fields holding values from the
        // previous call.
        JSONObject jo = result.getJSONObject("punchCardRecord");

        successDay = jo.getString("successDay");
        failDay = jo.getString("failDay");
        readyDay = jo.getString("readyDay");

        JSONObject jo2 = result.getJSONObject("challenge");
        contractDays = jo2.getString("contractDays");
        challengedGold = jo2.getString("challengedGold");
        dailyTarget = jo2.getString("dailyTarget");
    }

    @Override
    protected String getUrl() {
        return "/api/punchCardRecord/getDepositCalendar";
    }
}
