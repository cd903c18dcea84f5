package com.fennero.timedeposit.model;

import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.fennero.timedeposit.common.Settings;

public class UserInfo {

    /**
     * id : example value
     * token : example value
     * openid : system
     * userName : example value
     * photo : example value
     * province : example value
     * city : example value
     * continuousPunchCard : 0
     * accumulatedDeposit : 0
     * currentState : 0
     * accumulatedEarning : example value
     * currentLevel : example value
     * distanceNextLevel : 0
     * accumulatedChallenge : 0
     * createDate : example value
     * weixinId : example value
     * invitationId : example value
     * balance : example value
     * actionForceExceed : example value
     * collectionMethod : example value
     * collectionName : example value
     * collectionAccount : example value
     * remarks : example value
     */

    public String id;
    public String token;
    /**
     * Stays "system" when the stored JSON has no openid, unlike other fields, which stay null or
     * zero.
     */
    public String openid = "system";
    public String userName;
    public String photo;
    public String province;
    public String city;
    public int continuousPunchCard;
    public double accumulatedDeposit;
    public int currentState;
    public String accumulatedEarning;
    public String currentLevel;
    public double distanceNextLevel;
    public int accumulatedChallenge;
    public String createDate;
    public String weixinId;
    public String invitationId;
    public String balance;
    public String actionForceExceed;
    public String collectionMethod;
    public String collectionName;
    public String collectionAccount;
    public String remarks;


    /**
     * Filled on the first get() and replaced only by setUserInfo().
     */
    static UserInfo mUserInfo;

    public static UserInfo get() {
        if (mUserInfo == null) {
            mUserInfo = getUserInfo();
        }
        return mUserInfo;
    }

    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }

    /**
     * Reads storage on every call. A missing entry and a parse error both give a fresh UserInfo
     * whose openid is "system".
     */
    public static UserInfo getUserInfo() {
        try {
            return JSON.parseObject(Settings.getSharedPreferences().getString("userInfo", "{}"), UserInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
            return new UserInfo();
        }
    }

    /**
     * Keeps the cache and storage in step. Null clears the whole preferences file, including the
     * stored User.
     */
    public static void setUserInfo(UserInfo user) {
        mUserInfo = user;
        SharedPreferences s = Settings.getSharedPreferences();
        if (user == null) {
            s.edit().clear().commit();
        } else {
            s.edit().putString("userInfo", user.toString()).commit();
        }
    }
}
