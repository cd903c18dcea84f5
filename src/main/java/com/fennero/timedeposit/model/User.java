/*
 * Keeps the signed-in user in a static cache backed by shared preferences, stored as a JSON string
 * under the key user. get loads the cache once, setUser updates the cache and storage together,
 * and logout clears the credentials and announces it on the event bus.
 */
package com.fennero.timedeposit.model;

import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.fennero.timedeposit.common.BusEvent;
import com.fennero.timedeposit.common.Settings;

import java.util.HashMap;
import java.util.Map;

public class User {
    public String openid;
    public String province;
    public String token;
    public String city;
    public String userName;
    public String photo;

    /**
     * Login is judged only by a non-null token, so a user parsed from the default empty JSON
     * counts as logged out.
     */
    public boolean isLogin() {
        return token != null;
    }

    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }

    public Map<String, String> toMap() {
        Map<String, String> data = new HashMap<>();
        data.put("uid", openid);
        data.put("name", userName);
        data.put("province", province);
        data.put("city", city);
        data.put("iconurl", photo);
        return data;
    }

    static User mUser;

    public static User get() {
        if (mUser == null) {
            mUser = getUser();
        }
        return mUser;
    }

    public static void setUser(User user) {
        mUser = user;
        SharedPreferences s = Settings.getSharedPreferences();
        if (user == null) {
            // Clearing removes every key in these preferences, including the userInfo entry, not
            // only user.
            s.edit().clear().commit();
        } else {
            s.edit().putString("user", user.toString()).commit();
        }
    }

    public static User getUser() {
        try {
            // A missing entry parses the default "{}" into a User with every field null; a parse
            // failure also yields an empty User.
            return JSON.parseObject(Settings.getSharedPreferences().getString("user", "{}"), User.class);
        } catch (Exception e) {
            e.printStackTrace();
            return new User();
        }
    }

    /**
     * Keeps profile fields, drops openid and token, saves, then posts the logout bus event.
     */
    public static void logout() {
        // Reads stored state rather than the cache; setUser then replaces the cache with this
        // edited copy.
        User u = getUser();
        if (u == null) {
            return;
        }
        u.openid = null;
        u.token = null;
        setUser(u);
        BusEvent.post(BusEvent.EVENT_LOGOUT, null);
    }
}
