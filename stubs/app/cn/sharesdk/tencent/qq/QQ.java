/*
 * Shares to QQ through a plain-text send intent.
 */
package cn.sharesdk.tencent.qq;

import android.content.Context;
import android.content.Intent;

import cn.sharesdk.framework.Platform;

/** Stand-in for ShareSDK (cn.sharesdk): QQ, ACTION_SEND text/plain to com.tencent.mobileqq. */
public class QQ extends Platform {
    public static final String NAME = "QQ";

    public QQ(Context context) {
        super(context, NAME);
    }

    @Override
    protected Intent shareIntent(ShareParams sp) {
        return sendText("com.tencent.mobileqq", sp.getTitle(), sp.getText(), sp.getTitleUrl());
    }
}
