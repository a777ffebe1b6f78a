package cn.sharesdk.wechat.utils;

/** Stand-in for ShareSDK (cn.sharesdk): a message from WeChat; mediaObject is its payload, or null. */
public class WXMediaMessage {
    public String title;
    public String description;
    public Object mediaObject;
}
