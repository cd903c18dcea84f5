/*
 * Fetches the challenge now in progress and binds the reply's currentChallenge object to a
 * CurrentChallenge model. The whole reply is parsed here, not the part getResult returns.
 */
package com.fennero.timedeposit.api;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fennero.timedeposit.base.BaseAPI;
import com.fennero.timedeposit.model.CurrentChallenge;

/**
 * 当前正在进行的挑战
 */
public class CurrentChallengeAPI extends BaseAPI {
    public CurrentChallenge currentChallenge;

    @Override
    protected void parseOutput(String output) throws Exception {
        JSONObject json = JSON.parseObject(output);
        // Null when the reply has no currentChallenge key, so readers must check it before use.
        currentChallenge = json.getObject("currentChallenge", CurrentChallenge.class);
    }

    @Override
    protected String getUrl() {
        return "/api/currentChallenge";
    }
}
