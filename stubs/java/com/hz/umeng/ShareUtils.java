// Stand-in for com.hz.umeng.ShareUtils (Umeng WeChat sign-in helper, not served here): answers as
// the WeChat account named by the system properties wx.uid, wx.name, wx.province, wx.city and
// wx.iconurl; without wx.uid WeChat counts as not installed.
package com.hz.umeng;

import android.app.Activity;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class ShareUtils {

    public ShareUtils(Activity activity) {
    }

    public void wxLogin(Activity activity, UMAuthListener listener) {
        listener.onStart(SHARE_MEDIA.WEIXIN);
        String uid = System.getProperty("wx.uid");
        if (uid == null) {
            listener.onError(SHARE_MEDIA.WEIXIN, 0, new Exception("未安装微信"));
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("uid", uid);
        map.put("name", System.getProperty("wx.name"));
        map.put("province", System.getProperty("wx.province"));
        map.put("city", System.getProperty("wx.city"));
        map.put("iconurl", System.getProperty("wx.iconurl"));
        listener.onComplete(SHARE_MEDIA.WEIXIN, 0, map);
    }
}
