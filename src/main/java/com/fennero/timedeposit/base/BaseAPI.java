/*
 * Base class for the app's HTTP calls, built on OneAPI: it supplies the host, adds headers and
 * fields to each request, and unwraps each JSON reply. putInputs sends the login token and openid
 * only while the user is logged in, and always sends a User-Agent and an Accept header.
 * filterOutput accepts only a reply whose code reads "200" and returns its data field as text; any
 * other code becomes an APIException.
 */
package com.fennero.timedeposit.base;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fennero.timedeposit.model.User;

import top.onehundred.android.oneapi.APIException;
import top.onehundred.android.oneapi.OneAPI;
import top.onehundred.android.onekit.ok;

public abstract class BaseAPI extends OneAPI {

    @Override
    protected String getHostname() {
        // The system property timedeposit.host overrides this default host.
        return System.getProperty("timedeposit.host", "http://203.0.113.10/timedeposit");
    }

    @Override public void putInputs() throws Exception {
        if (User.get().isLogin())
        {
            putHeader("Authorization", User.get().token);
            putField("openid", User.get().openid);
        }

        putHeader("User-Agent", "timeDeposit/" + ok.appKit().getVersionName() + " (" + ok.systemKit().getDeviceBrand() + ok.systemKit().getDeviceModel() + "/Android " + ok.systemKit().getSystemVersion() + ")");
        putHeader("Accept", "*/*");
    }

    @Override public String filterOutput(String output) throws Exception {
        JSONObject data = JSON.parseObject(output);
            if (!"200".equals(data.getString("code")))
            {
                String message = data.getString("message");
                if (message == null)
                {
                    message = "返回数据错误";
                }
                // getIntValue yields 0 when the code is missing, so a reply with no code fails
                // with error code 0.
                int errorCode = data.getIntValue("code");
                throw new APIException(errorCode, message);
            }

        return data.getString("data");
    }

    /**
     * Reads "result" from the raw reply text, not from the data field that filterOutput returns.
     */
    public String getResult(String output){
        return JSON.parseObject(output).getString("result");
    }
}
