/*
 * Logs a user in with their openid and profile fields. It then builds a User from the token in the
 * reply plus those same inputs, and stores it through User.setUser. The inputs must stay unchanged
 * between putInputs and parseOutput, because the stored profile is copied from these fields, not
 * from the reply.
 */
package com.fennero.timedeposit.api;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fennero.timedeposit.base.BaseAPI;
import com.fennero.timedeposit.model.User;

public class LoginAPI extends BaseAPI {

    public String openid;
    public String userName;
    public String province;
    public String city;
    public String photo;

    @Override
    public void putInputs() throws Exception {
        super.putInputs();
        putField("openid", openid);
        putField("userName", userName);
        putField("province", province);
        putField("city", city);
        putField("photo", photo);
    }

    @Override
    protected void parseOutput(String output) throws Exception {
        User user = new User();
        // Only the token comes from the server. If the result part is absent, obj is null and the
        // token read throws before setUser, so the stored user is left as it was.
        JSONObject obj = JSON.parseObject(getResult(output));
        user.token = obj.getString("token");
        user.openid = openid;
        user.userName = userName;
        user.province = province;
        user.city = city;
        user.photo = photo;
        User.setUser(user);
    }

    @Override
    protected String getUrl() {
        return "/api/user/login";
    }
}
