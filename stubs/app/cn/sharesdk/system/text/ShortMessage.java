package cn.sharesdk.system.text;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cn.sharesdk.framework.Platform;

/** Stand-in for ShareSDK (cn.sharesdk): SMS, ACTION_SENDTO smsto: with the text as sms_body. */
public class ShortMessage extends Platform {
    public static final String NAME = "ShortMessage";

    public ShortMessage(Context context) {
        super(context, NAME);
    }

    @Override
    protected Intent shareIntent(ShareParams sp) {
        return new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:")).putExtra("sms_body", sp.getText());
    }
}
