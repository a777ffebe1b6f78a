package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for ShareSDK (cn.sharesdk). initSDK keeps the application context; getPlatform
 * gives the platform for a NAME (QQ, Wechat, ShortMessage), kept until stopSDK drops the
 * platforms and the listeners they hold.
 */
public class ShareSDK {
    private static Context context;
    private static final Map<String, Platform> platforms = new HashMap<>();

    public static void initSDK(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static Platform getPlatform(String name) {
        if (context == null) throw new IllegalStateException("ShareSDK.initSDK was not called");
        Platform platform = platforms.get(name);
        if (platform == null) {
            if (QQ.NAME.equals(name)) platform = new QQ(context);
            else if (Wechat.NAME.equals(name)) platform = new Wechat(context);
            else if (ShortMessage.NAME.equals(name)) platform = new ShortMessage(context);
            else throw new IllegalArgumentException("Unknown platform " + name);
            platforms.put(name, platform);
        }
        return platform;
    }

    public static void stopSDK() {
        platforms.clear();
    }
}
