/*
 * Collects a visitor pass (phone, reason, keys, validity) and hands it to
 * VisitorAuthorizationPresenter, which answers through showSuccess or showLoadError. Keys come
 * back from SelectKeyActivity in onActivityResult. The validity is picked in a bottom dialog that
 * is built on first use, and onCreate preselects the first choice. submit shows a progress dialog
 * before the request, and both presenter callbacks dismiss it.
 */
package com.talrator.guardsystem.ui.authorization;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.talrator.guardsystem.R;
import com.talrator.guardsystem.module.http.entity.BottomListData;
import com.talrator.guardsystem.module.http.entity.Key;
import com.talrator.guardsystem.module.http.entity.VisitorAuthorizationSuccess;
import com.talrator.guardsystem.presenter.impl.VisitorAuthorizationPresenter;
import com.talrator.guardsystem.ui.BaseActivity;
import com.talrator.guardsystem.ui.widget.BottomListDialog;
import com.talrator.guardsystem.ui.widget.BottomListDialogAdapter;

import java.util.ArrayList;

/**
 * Grants a visitor a pass: the visitor's phone, the reason, the keys of one area (picked in
 * SelectKeyActivity) and how long the pass lasts.
 */
public class VisitorAuthorizationActivity extends BaseActivity<IVisitorAuthorizationView, VisitorAuthorizationPresenter>
        implements IVisitorAuthorizationView, View.OnClickListener {

    /**
     * onActivityResult matches this code to recognise the result of SelectKeyActivity.
     */
    private static final int REQUEST_SELECT_KEY = 1;

    private EditText mPhoneET;
    private EditText mReasonET;
    private TextView mSelectKeyTV;
    private TextView mValidTimeTV;
    /**
     * Built on the first showValidTimeDialog call and reused after that, with the same listener
     * and adapter.
     */
    private BottomListDialog validTimeDialog;
    /**
     * Validity choices; each value is the pass's length in hours.
     */
    private BottomListDialogAdapter validTimeAdapter;
    /**
     * Set by onCreate through selectValidTime, so it is not null by the time submit parses its
     * values.
     */
    private BottomListData selectedValidTime;
    /**
     * Stays null until SelectKeyActivity returns RESULT_OK; submit refuses to send while it is
     * null.
     */
    private ArrayList<Key> selectedKeys;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visitor_authorization);
        mPhoneET = (EditText) findViewById(R.id.et_visitor_phone);
        mReasonET = (EditText) findViewById(R.id.et_reason);
        mSelectKeyTV = (TextView) findViewById(R.id.txt_select_key);
        mValidTimeTV = (TextView) findViewById(R.id.txt_valid_time);
        mSelectKeyTV.setOnClickListener(this);
        mValidTimeTV.setOnClickListener(this);
        findViewById(R.id.btn_submit).setOnClickListener(this);

        validTimeAdapter = new BottomListDialogAdapter(this);
        validTimeAdapter.addItem(new BottomListData("2小时", "2"));
        validTimeAdapter.addItem(new BottomListData("1天", "24"));
        validTimeAdapter.addItem(new BottomListData("3天", "72"));
        validTimeAdapter.addItem(new BottomListData("7天", "168"));
        // Starts on the 2-hour entry, so the label and selectedValidTime are filled before the
        // dialog is ever opened.
        selectValidTime(validTimeAdapter.getItemAt(0));
    }

    @Override
    public VisitorAuthorizationPresenter createPresenter() {
        return new VisitorAuthorizationPresenter();
    }

    @Override
    public IVisitorAuthorizationView createView() {
        return this;
    }

    @Override
    public String getTitleText() {
        return "访客授权";
    }

    @Override
    public void onClick(View view) {
        // Views not listed here fall through and do nothing.
        switch (view.getId()) {
            case R.id.txt_select_key:
                // Starts SelectKeyActivity for a result; the chosen keys arrive in
                // onActivityResult.
                SelectKeyActivity.start(this, REQUEST_SELECT_KEY);
                break;
            case R.id.txt_valid_time:
                showValidTimeDialog();
                break;
            case R.id.btn_submit:
                submit();
                break;
        }
    }

    private void showValidTimeDialog() {
        // Only the first call builds the dialog; later calls just show the same instance again.
        if (validTimeDialog == null) {
            validTimeDialog = new BottomListDialog(this, 0, new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The position indexes the same adapter the dialog lists, so position 2 picks
                    // the "3天" entry with value "72".
                    selectValidTime(validTimeAdapter.getItemAt(position));
                    validTimeDialog.dismiss();
                }
            });
            validTimeDialog.setTitleText("有效期");
            validTimeDialog.setAdapter(validTimeAdapter);
        }
        validTimeDialog.show();
    }

    /**
     * Updates the field and the label together, so what is shown always matches what submit sends.
     */
    private void selectValidTime(BottomListData validTime) {
        selectedValidTime = validTime;
        mValidTimeTV.setText(validTime.name);
    }

    /**
     * Temporary keys of the chosen area are left out: only the user's own keys can be lent.
     */
    private void submit() {
        // Both inputs are trimmed, so text made only of spaces counts as empty.
        String phone = mPhoneET.getText().toString().trim();
        String reason = mReasonET.getText().toString().trim();
        // Checks run in order and stop at the first missing input with a toast; nothing is sent or
        // shown as progress.
        if (TextUtils.isEmpty(phone)) {
            showToast("请输入访客手机号");
        } else if (TextUtils.isEmpty(reason)) {
            showToast("请输入来访事由");
        } else if (selectedKeys == null) {
            showToast("请选择钥匙");
        } else {
            ArrayList<Integer> lockIds = new ArrayList<>();
            for (Key key : selectedKeys) {
                // Only keys whose is_temporary is 0 are kept; if every selected key is temporary,
                // an empty list is sent.
                if (key.getIs_temporary() == 0) {
                    lockIds.add(key.getLock_id());
                }
            }
            showProgress("正在提交");
            // values is the number of hours as text, e.g. the 7-day entry gives "168", which is
            // sent as 168.
            presenter.submitAuthorization(phone, reason, lockIds, Integer.parseInt(selectedValidTime.values));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or another request code leaves the earlier selection as it was.
        if (requestCode == REQUEST_SELECT_KEY && resultCode == RESULT_OK) {
            selectedKeys = (ArrayList<Key>) data.getSerializableExtra(SelectKeyActivity.EXTRA_RESULT_KEY);
            // The label shows the community of the first key, since all the keys come from one
            // area.
            mSelectKeyTV.setText(selectedKeys.get(0).getCommunity().getName());
        }
    }

    @Override
    public void showSuccess(VisitorAuthorizationSuccess data) {
        dismissProgress();
        AuthorizationSuccessActivity.start(this, data);
        // Closing after the success screen opens means Back does not return to the submitted form.
        finish();
    }

    @Override
    public void showLoadError(int code, String msg) {
        // Dismisses the submit progress and shows the server's message; the form keeps its input,
        // so the user can submit again.
        dismissProgress();
        showToast(msg);
    }
}
