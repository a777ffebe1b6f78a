package cn.sharesdk.wechat.utils;

/** Stand-in for ShareSDK (cn.sharesdk): an app-extend payload; extInfo is the app's own info. */
public class WXAppExtendObject {
    public String extInfo;
}
