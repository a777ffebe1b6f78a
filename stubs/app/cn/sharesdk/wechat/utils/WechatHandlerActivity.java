package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for ShareSDK (cn.sharesdk): the activity WeChat starts with a message for this app.
 * The message travels in the starting intent's extras:
 * <ul>
 * <li>{@link #EXTRA_KIND}: {@link #KIND_GET} (WeChat asks this app for a message: it is opened)
 * calls {@link #onGetMessageFromWX}; {@link #KIND_SHOW} (WeChat shows a message of this app)
 * calls {@link #onShowMessageFromWX}. Without it there is no message and no hook runs.</li>
 * <li>{@link #EXTRA_TITLE}, {@link #EXTRA_DESCRIPTION}: the message's title and description.</li>
 * <li>{@link #EXTRA_EXT_INFO}: when present, the media object is a {@link WXAppExtendObject}
 * with this extInfo; otherwise mediaObject is null.</li>
 * </ul>
 * The activity finishes once the hook has run.
 */
public class WechatHandlerActivity extends Activity {
    public static final String EXTRA_KIND = "cn.sharesdk.wechat.KIND";
    public static final String EXTRA_TITLE = "cn.sharesdk.wechat.TITLE";
    public static final String EXTRA_DESCRIPTION = "cn.sharesdk.wechat.DESCRIPTION";
    public static final String EXTRA_EXT_INFO = "cn.sharesdk.wechat.EXT_INFO";
    public static final String KIND_GET = "get";
    public static final String KIND_SHOW = "show";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        String kind = intent == null ? null : intent.getStringExtra(EXTRA_KIND);
        if (kind != null) {
            WXMediaMessage message = new WXMediaMessage();
            message.title = intent.getStringExtra(EXTRA_TITLE);
            message.description = intent.getStringExtra(EXTRA_DESCRIPTION);
            if (intent.hasExtra(EXTRA_EXT_INFO)) {
                WXAppExtendObject object = new WXAppExtendObject();
                object.extInfo = intent.getStringExtra(EXTRA_EXT_INFO);
                message.mediaObject = object;
            }
            if (KIND_GET.equals(kind)) onGetMessageFromWX(message);
            else if (KIND_SHOW.equals(kind)) onShowMessageFromWX(message);
        }
        finish();
    }

    /** WeChat asks this app for a message (the user opens it from WeChat). */
    public void onGetMessageFromWX(WXMediaMessage message) {
    }

    /** WeChat shows a message this app sent. */
    public void onShowMessageFromWX(WXMediaMessage message) {
    }
}
