/*
 * Shows a visitor pass after a successful authorization and shares it through QQ, SMS or WeChat.
 * onCreate appends the authorization id to the share URL and writes the share text and the SMS
 * text, the latter carrying the created and expiry times. A button click saves the view and
 * requests write-storage permission. Only the granted callback goes on to shareTo with that saved
 * view. The activity is also the listener for the share result, and it shows a toast for every
 * platform except SMS.
 */
package com.talrator.guardsystem.ui.authorization;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.talrator.guardsystem.R;
import com.talrator.guardsystem.module.http.entity.VisitorAuthorizationSuccess;
import com.talrator.guardsystem.presenter.BasePresenter;
import com.talrator.guardsystem.ui.BaseActivity;
import com.talrator.guardsystem.ui.BaseApplication;
import com.talrator.guardsystem.ui.IBaseView;
import com.talrator.guardsystem.util.Constants;
import com.talrator.guardsystem.util.DateUtil;
import com.talrator.guardsystem.util.ShareUtil;

import java.util.Date;
import java.util.HashMap;

public class AuthorizationSuccessActivity extends BaseActivity implements PlatformActionListener {
    private static final String EXTRA_SUCCESS_KEY = "visitor_authorization_success";
    /**
     * Holds only the base path until onCreate appends the authorization id.
     */
    private String mShareUrl = Constants.WEB_BASE_URL + "/gglock/qrcode/";
    private String mShareTitle = "您有一张临时通行证";
    private String mShareText = "";
    private String mSmsText = "";
    private VisitorAuthorizationSuccess mAuthorization;

    /**
     * Keeps the clicked button across the asynchronous permission request, so shareTo knows which
     * platform to use once permission is granted.
     */
    private View mClickedView;

    /**
     * 开始一个成功授权的 Activity
     */
    public static void start(Context context, VisitorAuthorizationSuccess userOrganizeSuccess) {
        Intent starter = new Intent(context, AuthorizationSuccessActivity.class);
        starter.putExtra(EXTRA_SUCCESS_KEY, userOrganizeSuccess);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authorization_success);
        ButterKnife.bind(this);
        // The extra is required, because the lines below read from it without a null check.
        mAuthorization = (VisitorAuthorizationSuccess) getIntent().getSerializableExtra(EXTRA_SUCCESS_KEY);
        // ShareSDK is initialised here, before any button can start a share.
        ShareSDK.initSDK(activity);
        Date expDate = new Date();
        // Both timestamps are in seconds and are converted to milliseconds with a long multiply.
        expDate.setTime(mAuthorization.getExpried_at() * 1000L);
        Date crtsDate = new Date();
        crtsDate.setTime(mAuthorization.getCrts() * 1000L);
        // The id is appended before mSmsText is built, because the SMS text embeds the finished
        // URL.
        mShareUrl += mAuthorization.get_id();
        mShareText = String.format("#安居通#%s向您发送了邀请，请您在有效时间内尽快到访",
                BaseApplication.getInstance().userInfo.getHidePhone());
        // The SMS text includes the masked phone, the created and expiry times, and the full URL.
        mSmsText = String.format("【安居通】%s给您发送了一张二维码通行证，有效期%s至%s，请在有效期内点击链接查看通行证%s",
                BaseApplication.getInstance().userInfo.getHidePhone(),
                DateUtil.formatDateTime(crtsDate), DateUtil.formatDateTime(expDate), mShareUrl);
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public IBaseView createView() {
        return null;
    }

    @Override
    public String getTitleText() {
        return "通行证";
    }

    @OnClick({R.id.txt_share_qq, R.id.txt_share_message, R.id.txt_share_weixin})
    public void onClick(View view) {
        mClickedView = view;
        // Sharing does not start here. It waits for onWriteStorageGranted, and a denial only shows
        // a toast.
        requestWriteStoragePermission();
    }

    @Override
    protected void onWriteStorageGranted() {
        super.onWriteStorageGranted();
        shareTo(mClickedView);
    }

    @Override
    protected void onWriteStorageDenied() {
        super.onWriteStorageDenied();
        showToast("无法分享，请打开SD卡访问权限");
    }

    private void shareTo(View v) {
        switch (v.getId()) {
            case R.id.txt_share_qq://QQ
                // QQ and WeChat check that their app package is installed before sharing. SMS has
                // no such check.
                if (ShareUtil.isAppInstalled(activity, "com.tencent.mobileqq")) {
                    ShareUtil.share(activity, QQ.NAME, mShareUrl, mShareTitle, mShareText, null, this);
                } else {
                    showToast("您未安装QQ");
                }
                break;
            case R.id.txt_share_message://短信
                // SMS sends mSmsText, while the QQ and WeChat shares send the shorter mShareText.
                ShareUtil.share(activity, ShortMessage.NAME, mShareUrl, mShareTitle, mSmsText, null, this);
                break;
            case R.id.txt_share_weixin://微信
                if (ShareUtil.isAppInstalled(activity, "com.tencent.mm")) {
                    ShareUtil.share(activity, Wechat.NAME, mShareUrl, mShareTitle, mShareText, null, this);
                } else {
                    showToast("您未安装微信");
                }
                break;
        }

    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        // Callbacks from the SMS platform produce no toast. The same check is repeated in onError
        // and onCancel.
        if (!ShortMessage.NAME.equals(platform.getName()))
            showToast(getResources().getString(R.string.share_success));
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        if (!ShortMessage.NAME.equals(platform.getName()))
            showToast(getResources().getString(R.string.share_error));
    }

    @Override
    public void onCancel(Platform platform, int i) {
        if (!ShortMessage.NAME.equals(platform.getName()))
            showToast(getResources().getString(R.string.share_cancel));
    }
}
