/*
 * Asks for a random image and keeps the imgUrl string from the top level of the reply.
 */
package com.fennero.timedeposit.api;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fennero.timedeposit.base.BaseAPI;

public class GetRandomImgAPI extends BaseAPI {
    public String image;

    @Override
    protected void parseOutput(String output) throws Exception {
        JSONObject json = JSON.parseObject(output);
        // Null when the reply has no imgUrl key.
        image = json.getString("imgUrl");
    }

    @Override
    protected String getUrl() {
        return "/api/getRandomImg";
    }
}
