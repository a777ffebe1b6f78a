/*
 * Shows the app version and a customer-service number, opens an agreement page, and calls that
 * number after permission and confirmation. Taps on the agreement text or the service row reach
 * onClick through the binder. The row only requests call permission. Dialing happens later, from
 * onCallPhoneGranted, through a confirm dialog whose OK listener reads the number shown on screen.
 * This screen creates no presenter and no view.
 */
package com.talrator.guardsystem.ui.personal;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talrator.guardsystem.R;
import com.talrator.guardsystem.presenter.BasePresenter;
import com.talrator.guardsystem.ui.BaseActivity;
import com.talrator.guardsystem.ui.IBaseView;
import com.talrator.guardsystem.ui.widget.TipDialog;
import com.talrator.guardsystem.util.PkgUtils;
import com.talrator.guardsystem.util.UIHelper;

/**
 * @ 类描述：关于我们
 */
public class AboutUsActivity extends BaseActivity {

    @Bind(R.id.txt_version_number)//版本
    TextView txtVersionNumber;
    @Bind(R.id.txt_customer_service_number)
    TextView txtCustomerServiceNumber;//客服电话
    @Bind(R.id.ll_customer_service)
    LinearLayout llCustomerService;
    @Bind(R.id.txt_protocl)
    TextView txtProtocl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        // Must follow setContentView so the bound views exist. The version text is set only after
        // binding, because the fields are null until then.
        ButterKnife.bind(this);
        // For a version name of 2.1.0, the label ends in V2.1.0.
        txtVersionNumber.setText(String.format("格格门禁 V%s", PkgUtils.getVersionName(activity)));
    }

    @Override
    public String getTitleText() {
        return "关于我们";
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public IBaseView createView() {
        return null;
    }

    @OnClick({R.id.txt_protocl, R.id.ll_customer_service})//用户协议  客服电话
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txt_protocl:
                UIHelper.openWebPage(this,"http://m.vendor.example/privacy.html", true);
                break;
            case R.id.ll_customer_service:
                // No call is placed here; dialing waits for onCallPhoneGranted and the user's
                // confirmation.
                requestCallPermission();
                break;

        }
    }

    // 重写拨打电话相关的方法
    @Override
    protected void onCallPhoneGranted() {
        super.onCallPhoneGranted();
        TipDialog dialog = new TipDialog(activity);
        dialog.setTitleVisibility(View.GONE);
        dialog.setMessage("确定拨打客服专线?");
        dialog.setOkButtonListener(new CallConfirmListener(this, dialog));
        dialog.show();
    }

    @Override
    protected void onCallPhoneDenied() {
        super.onCallPhoneDenied();
        showToast("无法拨打电话，请打开电话权限");
    }

    private static class CallConfirmListener implements View.OnClickListener {
        final AboutUsActivity activity;
        final TipDialog dialog;

        CallConfirmListener(AboutUsActivity activity, TipDialog dialog) {
            this.activity = activity;
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            dialog.dismiss();
            // The number is read from the text view at tap time, so a displayed 4001234567 becomes
            // tel:4001234567. ACTION_CALL dials directly instead of opening the dialer, and the
            // dialog is dismissed first.
            activity.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + activity.txtCustomerServiceNumber.getText().toString())));
        }
    }
}
