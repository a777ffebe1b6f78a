/*
 * Runs sign-in in two steps: first ask LoginPresenter for a text or voice code for the mobile
 * number, then log in with the number and the code. Every request shows a progress dialog, and
 * each presenter callback dismisses it. On success the user is stored on disk and in
 * BaseApplication, the home screen opens, and this screen closes.
 */
package com.talrator.guardsystem.ui.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.talrator.guardsystem.R;
import com.talrator.guardsystem.module.http.entity.UserInfo;
import com.talrator.guardsystem.presenter.impl.LoginPresenter;
import com.talrator.guardsystem.ui.BaseActivity;
import com.talrator.guardsystem.ui.BaseApplication;
import com.talrator.guardsystem.util.PersistentData;
import com.talrator.guardsystem.util.UIHelper;

/**
 * Sign-in with the mobile number and a text or voice code. An unknown number is registered by the
 * presenter, so success always opens the home screen.
 */
public class LoginActivity extends BaseActivity<ILoginView, LoginPresenter> implements ILoginView, View.OnClickListener {

    private EditText mMobileET;
    private EditText mCodeET;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mMobileET = (EditText) findViewById(R.id.et_mobile);
        mCodeET = (EditText) findViewById(R.id.et_code);
        findViewById(R.id.btn_get_code).setOnClickListener(this);
        findViewById(R.id.btn_voice_code).setOnClickListener(this);
        findViewById(R.id.btn_login).setOnClickListener(this);
    }

    @Override
    public LoginPresenter createPresenter() {
        return new LoginPresenter();
    }

    @Override
    public ILoginView createView() {
        return this;
    }

    @Override
    public String getTitleText() {
        return "登录";
    }

    @Override
    protected boolean isLeftBtnVisible() {
        // This screen has no left title-bar button.
        return false;
    }

    /**
     * Every button needs the mobile number; login also needs the code. Nothing is sent without
     * them.
     */
    @Override
    public void onClick(View view) {
        // The number is read before the switch, so all three buttons share the empty-number check.
        String mobile = mMobileET.getText().toString().trim();
        if (TextUtils.isEmpty(mobile)) {
            showToast("请输入手机号");
            return;
        }
        switch (view.getId()) {
            case R.id.btn_get_code:
                showProgress("正在发送验证码");
                presenter.requestVerifyCode(mobile);
                break;
            case R.id.btn_voice_code:
                showProgress("正在发送验证码");
                presenter.requestVoiceVerifyCode(mobile);
                break;
            case R.id.btn_login:
                // The code is read only for login, so asking for a code does not need that field
                // filled.
                String code = mCodeET.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    showToast("请输入验证码");
                    return;
                }
                showProgress("正在登录");
                presenter.login(mobile, code);
                break;
        }
    }

    /**
     * A code was sent: the presenter passes true for a voice code and false for a text code.
     */
    @Override
    public void onVerifyCodeSent(boolean voice) {
        dismissProgress();
        showToast(voice ? "验证码将通过语音电话告知" : "验证码已发送");
    }

    @Override
    public void onLoginSuccess(UserInfo userInfo) {
        dismissProgress();
        // PersistentData keeps the user for later runs (LoginUtils.getSignature reads it from
        // there), while BaseApplication holds it in memory for this run.
        PersistentData.saveUserInfo(userInfo);
        BaseApplication.getInstance().userInfo = userInfo;
        UIHelper.gotoMain(this);
        // Closing after gotoMain means Back from the home screen does not come back to login.
        finish();
    }

    @Override
    public void onLoginFailed(int code, String msg) {
        dismissProgress();
        // Failure and error are handled the same way: the server's message is shown, and the typed
        // number and code stay for another try.
        showToast(msg);
    }

    @Override
    public void onLoginError(int code, String msg) {
        dismissProgress();
        showToast(msg);
    }
}
