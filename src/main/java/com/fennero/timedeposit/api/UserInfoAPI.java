/*
 * Loads the user's profile and stores it through UserInfo.setUserInfo.
 */
package com.fennero.timedeposit.api;

import com.alibaba.fastjson.JSON;
import com.fennero.timedeposit.base.BaseAPI;
import com.fennero.timedeposit.model.UserInfo;

/**
 * 用户数据
 */
public class UserInfoAPI extends BaseAPI {

    public UserInfo userInfo;

    @Override
    protected void parseOutput(String output) throws Exception {
        userInfo = JSON.parseObject(getResult(output), UserInfo.class);
        // When the reply yields no user info, the value from UserInfo.get() is stored again in
        // place of the null parse result.
        if (userInfo == null) {
            userInfo = UserInfo.get();
        }
        UserInfo.setUserInfo(userInfo);
    }

    @Override
    protected String getUrl() {
        return "/api/user/appGetUserInfo";
    }
}
