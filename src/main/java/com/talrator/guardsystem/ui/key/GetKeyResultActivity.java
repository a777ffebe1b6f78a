/*
 * Displays a static key-request result screen whose single action, the back_btn2 button, closes
 * it.
 */
package com.talrator.guardsystem.ui.key;

import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talrator.guardsystem.R;
import com.talrator.guardsystem.presenter.BasePresenter;
import com.talrator.guardsystem.ui.BaseActivity;
import com.talrator.guardsystem.ui.IBaseView;

/**
 * Fixed result screen with no presenter. Both createPresenter and createView return null.
 */
public class GetKeyResultActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_key_result);
        ButterKnife.bind(this);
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
        return "申请钥匙";
    }

    @OnClick({R.id.back_btn2})
    public void onBtnClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn2:
                // finish returns the user to whichever screen started this one.
                finish();
                break;
        }
    }
}
