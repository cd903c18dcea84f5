/*
 * Sends a challenge's new status as one JSON body: its id, a result code, text under the key
 * contnet, and a deposit time. Nothing from the reply is kept.
 */
package com.fennero.timedeposit.api;

import com.alibaba.fastjson.JSONObject;
import com.fennero.timedeposit.base.BaseAPI;

/**
 * 更新挑战状态
 */
public class UpdateChallengeAPI extends BaseAPI {

    public String id;
    public int result;
    /**
     * Spelled to match the body key below, which is sent exactly as written.
     */
    public String contnet;
    public long depositTime;

    @Override
    public void putInputs() throws Exception {
        super.putInputs();
        JSONObject param = new JSONObject();
        param.put("id", id);
        param.put("result", result);
        param.put("contnet", contnet);
        param.put("depositTime", depositTime);
        // Sent as raw JSON, as in BeginChallengeAPI. The number fields always appear, as 0 when
        // unset.
        putRaw("application/json; charset=utf-8", param.toJSONString());
    }

    @Override
    protected void parseOutput(String output) throws Exception {

    }

    @Override
    protected String getUrl() {
        return "/api/updateChallengeStatus";
    }
}
