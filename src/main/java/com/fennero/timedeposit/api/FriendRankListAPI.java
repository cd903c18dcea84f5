/*
 * Loads the friend ranking. The part getResult returns becomes Friend entries, and the friendInfo
 * object from the whole reply becomes a FriendInfo.
 */
package com.fennero.timedeposit.api;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fennero.timedeposit.base.BaseAPI;
import com.fennero.timedeposit.model.Friend;
import com.fennero.timedeposit.model.FriendInfo;

import java.util.ArrayList;
import java.util.List;

// 好友排行列表
public class FriendRankListAPI extends BaseAPI {
    /**
     * Cleared and refilled in place on each parse, so a reference taken earlier sees the new rows.
     */
    public List<Friend> list = new ArrayList<>();
    public FriendInfo friendInfo;

    @Override
    protected void parseOutput(String output) throws Exception {
        list.clear();
        list.addAll(JSON.parseArray(getResult(output), Friend.class));
        JSONObject result = JSON.parseObject(output);
        // friendInfo is parsed again from its string form. A missing key gives a null string, and
        // so a null friendInfo.
        friendInfo = JSON.parseObject(result.getString("friendInfo"), FriendInfo.class);
    }

    @Override
    protected String getUrl() {
        return "/api/user/appFriendRanklistData";
    }
}
