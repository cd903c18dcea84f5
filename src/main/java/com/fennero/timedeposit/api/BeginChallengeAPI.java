/*
 * Sends a challenge's id, contract days, daily target and staked gold as one JSON body, and keeps
 * the punch card record id from the reply. Callers set the public input fields before putInputs
 * runs and read punchCardRecordId after parseOutput.
 */
package com.fennero.timedeposit.api;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fennero.timedeposit.base.BaseAPI;

public class BeginChallengeAPI extends BaseAPI {
    public String id;
    public int contractDays = 0;
    public double dailyTarget = 0;
    public int challengedGold = 0;
    public String punchCardRecordId;

    @Override
    public void putInputs() throws Exception {
        super.putInputs();
        JSONObject param = new JSONObject();
        param.put("id", id);
        param.put("contractDays", contractDays);
        param.put("dailyTarget", dailyTarget);
        param.put("challengedGold", challengedGold);

        // The fields are sent as a raw JSON string rather than through putField. A null id is left
        // out of the text, because fastjson's default serialization drops null values.
        putRaw("application/json; charset=utf-8", param.toJSONString());
    }

    @Override
    protected void parseOutput(String output) throws Exception {
        JSONObject result = JSON.parseObject(output);
        // Left null if the reply has no punchCardRecordId key.
        punchCardRecordId = result.getString("punchCardRecordId");
    }

    @Override
    protected String getUrl() {
        return "/api/beginChallenge";
    }
}
