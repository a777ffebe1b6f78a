/*
 * Receives WeChat messages through the ShareSDK handler activity. Any message from WeChat
 * relaunches this app's launch activity. A shown message carrying an app-extend object has its
 * extInfo displayed as a short toast.
 */
package com.talrator.guardsystem.wxapi;

import android.content.Intent;
import android.widget.Toast;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

public class WXEntryActivity extends WechatHandlerActivity {
    @Override
    public void onGetMessageFromWX(WXMediaMessage message) {
        if(message!=null){

            Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            startActivity(intent);
        }
    }

    @Override
    public void onShowMessageFromWX(WXMediaMessage message) {
        if (message == null || message.mediaObject == null || !(message.mediaObject instanceof WXAppExtendObject)) {
            return;
        }
        WXAppExtendObject appInfo = (WXAppExtendObject) message.mediaObject;
        String result = appInfo.extInfo;
        Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
    }
}
