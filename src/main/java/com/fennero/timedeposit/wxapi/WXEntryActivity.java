/*
 * Entry point for WeChat callbacks; all of its behaviour is inherited from WXCallbackActivity.
 */
package com.fennero.timedeposit.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
