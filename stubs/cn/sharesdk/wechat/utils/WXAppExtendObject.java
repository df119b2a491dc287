/*
 * Stand-in for ShareSDK's WeChat utilities (cn.sharesdk.wechat.utils), which are not served:
 * an app message's media object carrying the app's extra info.
 */
package cn.sharesdk.wechat.utils;

public class WXAppExtendObject implements WXMediaMessage.IMediaObject {
    public String extInfo;
}
