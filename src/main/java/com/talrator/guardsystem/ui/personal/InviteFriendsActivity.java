/*
 * Lets the user invite others by showing a QR image and sharing a download link through QQ, SMS or
 * Wechat via ShareSDK. A tap on a share button is stored in clickedView, and storage permission is
 * requested. shareTo runs with that view only when onWriteStorageGranted is called; a denial just
 * shows a toast. For QQ and Wechat, shareTo checks that the target app is installed before
 * sharing. This activity is passed as the PlatformActionListener, and its callbacks show a toast
 * for the outcome.
 */
package com.talrator.guardsystem.ui.personal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.talrator.guardsystem.R;
import com.talrator.guardsystem.presenter.BasePresenter;
import com.talrator.guardsystem.ui.BaseActivity;
import com.talrator.guardsystem.ui.IBaseView;
import com.talrator.guardsystem.util.Constants;
import com.talrator.guardsystem.util.ShareUtil;

import java.util.HashMap;

/**
 * @类描述：邀请好友
 */
public class InviteFriendsActivity extends BaseActivity implements PlatformActionListener {

    @Bind(R.id.img_qrcode)
    ImageView mImgQrcode;

    /**
     * Every share uses this link. smsText reads it in its initializer, so this field must stay
     * declared above smsText.
     */
    private String shareUrl = Constants.WEB_BASE_URL + "/app/download/gglock";
    private String shareTitle = "格格门禁邀请函";
    private String shareText = "#格格门禁#格格智能门禁，手机开门新体验！一键开锁，一键报修，统统都可以。";
    /**
     * Unlike shareText, this text ends with shareUrl appended directly, with no separator.
     */
    private String smsText = "【格格门禁】格格智能门禁，手机开门新体验！一键开锁，一键报修，统统都可以。" + shareUrl;
    /**
     * Holds the tapped button across the permission request. shareTo reads it later, so the last
     * tap before the grant decides the platform.
     */
    private View clickedView;

    public static void start(Context context) {
        Intent intent = new Intent(context, InviteFriendsActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_friends);
        ButterKnife.bind(this);
        // Initialises ShareSDK before any share button can reach ShareUtil.share.
        ShareSDK.initSDK(activity);
        mImgQrcode.setImageResource(R.drawable.img_qrcode_release);
    }

    @Override
    public String getTitleText() {
        return "邀请好友";
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public IBaseView createView() {
        return null;
    }

    @OnClick({R.id.txt_share_qq, R.id.txt_share_message, R.id.txt_share_weixin})
    public void onClick(View view) {
        clickedView = view;
        // Sharing is deferred: nothing is sent unless onWriteStorageGranted follows.
        requestWriteStoragePermission();
    }

    @Override
    protected void onWriteStorageGranted() {
        super.onWriteStorageGranted();
        shareTo(clickedView);
    }

    @Override
    protected void onWriteStorageDenied() {
        super.onWriteStorageDenied();
        showToast("无法分享，请打开SD卡访问权限");
    }

    private void shareTo(View view) {
        String qqPackageName = "com.tencent.mobileqq";//qq包名

        String weixinPackageName = "com.tencent.mm";// 微信

        // Any id other than the three share buttons falls through without sharing or a toast.
        switch (view.getId()) {
            case R.id.txt_share_qq:
                if (ShareUtil.isAppInstalled(activity, qqPackageName)) {
                    ShareUtil.share(activity, QQ.NAME, shareUrl, shareTitle, shareText, null, this);
                } else {
                    showToast("您未安装QQ");
                }
                break;
            case R.id.txt_share_message:
                // SMS is shared without an installed-app check, and with smsText instead of
                // shareText.
                ShareUtil.share(activity, ShortMessage.NAME, shareUrl, shareTitle, smsText, null, this);
                break;
            case R.id.txt_share_weixin:
                if (ShareUtil.isAppInstalled(activity, weixinPackageName)) {
                    ShareUtil.share(activity, Wechat.NAME, shareUrl, shareTitle, shareText, null, this);
                } else {
                    showToast("您未安装微信");
                }
                break;
        }
    }


    /**
     * Results from ShortMessage.NAME show no toast; only the other platforms report success, error or
     * cancel.
     */
    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        if (!ShortMessage.NAME.equals(platform.getName())) {
            // The message text comes from string resources, so its wording is changed there, not
            // in code.
            showToast(getResources().getString(R.string.share_success));
        }
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        if (!ShortMessage.NAME.equals(platform.getName())) {
            showToast(getResources().getString(R.string.share_error));
        }
    }

    @Override
    public void onCancel(Platform platform, int i) {
        if (!ShortMessage.NAME.equals(platform.getName())) {
            showToast(getResources().getString(R.string.share_cancel));
        }
    }
}
