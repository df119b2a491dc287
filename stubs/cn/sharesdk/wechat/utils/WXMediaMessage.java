/*
 * Stand-in for ShareSDK's WeChat utilities (cn.sharesdk.wechat.utils), which are not served:
 * a message WeChat hands the app, holding one media object.
 */
package cn.sharesdk.wechat.utils;

public class WXMediaMessage {
    public interface IMediaObject {
    }

    public IMediaObject mediaObject;
}
