/*
 * Stand-in for ShareSDK's WeChat utilities (cn.sharesdk.wechat.utils), which are not served:
 * the Activity that receives WeChat's callbacks. WeChat is not here; a run plays its part by
 * starting the subclass with WeChat's intent, or by calling the two message methods, which
 * this base leaves empty for subclasses.
 */
package cn.sharesdk.wechat.utils;

import android.app.Activity;

public class WechatHandlerActivity extends Activity {
    /** WeChat asks the app to open with the message. */
    public void onGetMessageFromWXReq(WXMediaMessage message) {
    }

    /** WeChat asks the app to show the message. */
    public void onShowMessageFromWXReq(WXMediaMessage message) {
    }
}
