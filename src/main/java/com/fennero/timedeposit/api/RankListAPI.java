/*
 * Requests a ranking list of a given type and keeps its rows and the excitationPercentage string.
 * Both are read from the top level of the reply rather than through getResult.
 */
package com.fennero.timedeposit.api;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fennero.timedeposit.base.BaseAPI;
import com.fennero.timedeposit.model.RankItem;

import java.util.ArrayList;
import java.util.List;

// 排行榜
public class RankListAPI extends BaseAPI {

    /**
     * Defaults to 1, so a caller that never sets type gets that ranking.
     */
    public int type = 1;

    public List<RankItem> list = new ArrayList<>();

    public String excitationPercentage;

    @Override
    public void putInputs() throws Exception {
        super.putInputs();
        putField("type", type);
    }

    @Override
    protected void parseOutput(String output) throws Exception {
        JSONObject obj = JSON.parseObject(output);
        excitationPercentage = obj.getString("excitationPercentage");
        list.clear();
        // rankingList is parsed from its string form. If the key is missing, fastjson's parseArray
        // of null returns null, and addAll(null) throws a NullPointerException after the list has
        // already been cleared.
        list.addAll(JSON.parseArray(obj.getString("rankingList"), RankItem.class));
    }

    @Override
    protected String getUrl() {
        return "/api/rankingList";
    }
}
