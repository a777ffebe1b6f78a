package cn.sharesdk.wechat.friends;

import android.content.Context;
import android.content.Intent;

import cn.sharesdk.framework.Platform;

/**
 * Stand-in for ShareSDK (cn.sharesdk): WeChat, ACTION_SEND text/plain to com.tencent.mm. A web
 * page share sends its description and link; any other sends the text.
 */
public class Wechat extends Platform {
    public static final String NAME = "Wechat";

    public Wechat(Context context) {
        super(context, NAME);
    }

    @Override
    protected Intent shareIntent(ShareParams sp) {
        if (sp.getShareType() == SHARE_WEBPAGE) {
            return sendText("com.tencent.mm", sp.getTitle(), sp.getDescription(), sp.getTitleUrl());
        }
        return sendText("com.tencent.mm", sp.getTitle(), sp.getText(), null);
    }
}
