/*
 * Fetches content of a numbered type and keeps the content text of the first entry in the returned
 * list. getTitle maps the same type numbers 1 to 4 to display titles.
 */
package com.fennero.timedeposit.api;

import com.alibaba.fastjson.JSON;
import com.fennero.timedeposit.base.BaseAPI;

/**
 * 按类型获取内容
 */
public class ContentAPI extends BaseAPI {
    public int type;
    public String content;

    @Override
    public void putInputs() throws Exception {
        super.putInputs();
        putField("type", type);
    }

    @Override
    protected void parseOutput(String output) throws Exception {
        // Only element 0 is read. An empty list makes getJSONObject(0) throw an
        // IndexOutOfBoundsException, and a missing content key leaves content null.
        content = JSON.parseArray(getResult(output)).getJSONObject(0).getString("content");
    }

    /**
     * Any type other than 1 to 4 falls through the switch, which has no default, and yields an
     * empty string; for example, getTitle(5) returns "".
     */
    public static String getTitle(int type) {
        String title = "";
        switch (type) {
            case 1:
                title = "常见问题";
                break;
            case 2:
                title = "联系我们";
                break;
            case 3:
                title = "挑战规则";
                break;
            case 4:
                title = "通知公告";
                break;
        }
        return title;

    }

    @Override
    protected String getUrl() {
        return "/api/content/appContentlistData";
    }
}
