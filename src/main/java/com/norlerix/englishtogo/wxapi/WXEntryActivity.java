/*
 * Reuses the Umeng WeChat callback activity unchanged as this package's WeChat entry activity.
 */
package com.norlerix.englishtogo.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

}
