/*
 * Sends the user's feedback text. The submit button rejects blank text, shows a progress dialog
 * and calls FeedBackPresenter.submitFeedback. showSubmitResult and onSubmitComplete both dismiss
 * the progress: the first shows the server's message and keeps the screen, the second thanks the
 * user and closes it.
 */
package com.talrator.guardsystem.ui.personal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.talrator.guardsystem.R;
import com.talrator.guardsystem.presenter.impl.FeedBackPresenter;
import com.talrator.guardsystem.ui.BaseActivity;

/**
 * Sends the user's feedback text; the screen closes once the server has it.
 */
public class FeedBackActivity extends BaseActivity<IFeedBackView, FeedBackPresenter> implements IFeedBackView {

    private EditText mFeedbackET;

    /**
     * Starts the screen without expecting a result back.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, FeedBackActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        mFeedbackET = (EditText) findViewById(R.id.et_feedback);
        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed, so feedback made only of spaces is rejected before anything is sent.
                String content = mFeedbackET.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    showToast("请输入反馈内容");
                    return;
                }
                showProgress("正在提交");
                presenter.submitFeedback(content);
            }
        });
    }

    @Override
    public FeedBackPresenter createPresenter() {
        return new FeedBackPresenter();
    }

    @Override
    public IFeedBackView createView() {
        return this;
    }

    @Override
    public String getTitleText() {
        return "意见反馈";
    }

    @Override
    public void showSubmitResult(int rCode, String resMsg) {
        dismissProgress();
        // The screen stays open with the text kept, so the user can send it again.
        showToast(resMsg);
    }

    @Override
    public void onSubmitComplete() {
        dismissProgress();
        showToast("感谢您的反馈");
        finish();
    }
}
