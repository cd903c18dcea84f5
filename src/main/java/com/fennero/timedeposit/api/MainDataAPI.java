/*
 * Loads the main page data by binding the part of the reply that getResult returns to a MainData
 * model. data is replaced on each parse and is null when that part is null.
 */
package com.fennero.timedeposit.api;

import com.alibaba.fastjson.JSON;
import com.fennero.timedeposit.base.BaseAPI;
import com.fennero.timedeposit.model.MainData;

// 主页面数据
public class MainDataAPI extends BaseAPI {

    public MainData data;

    @Override
    protected void parseOutput(String output) throws Exception {
        data = JSON.parseObject(getResult(output), MainData.class);
    }

    @Override
    protected String getUrl() {
        return "/api/user/appGetDepositMainInfo";
    }
}
