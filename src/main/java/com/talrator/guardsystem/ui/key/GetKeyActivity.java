/*
 * Collects a key application: the user picks a city, then an access area within it, each in a
 * child screen started for a result, and types a name and a detailed address. onActivityResult
 * stores the two picks; validateInput requires them plus non-empty text before submit hands all
 * four values to a GetKeyPresenter. The presenter reports back through onSubmitComplete or
 * showError, and both dismiss the progress shown at submit. A right-hand title button opens the
 * records screen.
 */
package com.talrator.guardsystem.ui.key;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talrator.guardsystem.R;
import com.talrator.guardsystem.module.http.entity.AccessArea;
import com.talrator.guardsystem.module.http.entity.City;
import com.talrator.guardsystem.presenter.impl.GetKeyPresenter;
import com.talrator.guardsystem.ui.BaseActivity;
import com.talrator.guardsystem.ui.IBaseView;
import com.talrator.guardsystem.ui.access_area.AccessAreaSelectActivity;
import com.talrator.guardsystem.ui.city.CitySelectActivity;

import java.io.Serializable;

public class GetKeyActivity extends BaseActivity implements IGetKeyView {

    @Bind(R.id.btn_city)
    View mCityBtn;
    @Bind(R.id.btn_access_area)
    View mAccessAreaBtn;
    @Bind(R.id.et_name)
    EditText mNameET;
    @Bind(R.id.address_detail)
    EditText mAddressDetailET;
    @Bind(R.id.city_name)
    TextView mCityName;
    @Bind(R.id.access_area_name)
    TextView mAccessAreaName;

    /**
     * Set only in onActivityResult and cleared in resetForm; both the access-area button and
     * validateInput require a city.
     */
    private City selectedCity;
    private AccessArea selectedArea;
    /**
     * Becomes true after a successful submission so that onDestroy sets RESULT_OK again.
     */
    private boolean submitted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_key);

        ButterKnife.bind(this);
    }

    @Override
    public GetKeyPresenter createPresenter() {
        return new GetKeyPresenter();
    }

    public IGetKeyView createView() {
        return this;
    }

    @Override
    public String getTitleText() {
        return "\u7533\u8bf7\u94a5\u5319";
    }

    @Override
    protected boolean shouldShowRightBtn() {
        return true;
    }

    @Override
    protected String getRightBtnText() {
        return "\u7533\u8bf7\u8bb0\u5f55";
    }

    @Override
    public void onRightBtnClick(View clickView) {
        Intent intent = new Intent();
        intent.setClass(this, GetKeyRecordsActivity.class);
        startActivity(intent);
    }

    @OnClick({R.id.btn_city, R.id.btn_access_area, R.id.btn_submit})
    public void onBtnClick(View view){
        Intent intent = new Intent();

        switch (view.getId()) {
            case R.id.btn_city:
                intent.setClass(this, CitySelectActivity.class);
                // Request code 0 marks the city pick; onActivityResult matches on it and reads the
                // "selected_city" extra.
                startActivityForResult(intent, 0);
                break;
            case R.id.btn_access_area:
                // Areas are chosen per city, so the area screen is refused until a city is set and
                // is given that city's id as "city_id".
                if (selectedCity == null) {
                    showToast("\u8bf7\u5148\u9009\u62e9\u57ce\u5e02");
                    return;
                }
                intent.setClass(this, AccessAreaSelectActivity.class);
                intent.putExtra("city_id", selectedCity.get_id());
                // Request code 1 marks the access-area pick, answered with a "selected_area"
                // extra.
                startActivityForResult(intent, 1);
                break;
            case R.id.btn_submit:
                // validateInput shows its own toast on failure, so nothing is submitted and no
                // progress appears when it returns false.
                if (validateInput()) {
                    // The progress shown here is dismissed in onSubmitComplete() on success or showError()
                    // on failure.
                    showProgress("");
                    ((GetKeyPresenter) presenter).submitGetKey(selectedCity, selectedArea,
                            mNameET.getText().toString(),
                            mAddressDetailET.getText().toString());
                }
                break;
        }
    }

    private boolean validateInput() {
        // Checks run in a fixed order and stop at the first failure, so only one toast shows; with
        // no city and an empty name, only the city message appears. The text checks also move
        // focus to the empty field.
        boolean ok = false;
        if (selectedCity == null)
            showToast("\u8bf7\u9009\u62e9\u57ce\u5e02");
        else if (selectedArea == null)
            showToast("\u8bf7\u9009\u62e9\u901a\u884c\u533a\u57df");
        else if (TextUtils.isEmpty(mNameET.getText())) {
            showToast("\u8bf7\u8f93\u5165\u4e1a\u4e3b\u59d3\u540d");
            mNameET.requestFocus();
        } else if (TextUtils.isEmpty(mAddressDetailET.getText())) {
            showToast("\u8bf7\u8f93\u5165\u8be6\u7ec6\u5730\u5740");
            mAddressDetailET.requestFocus();
        } else
            ok = true;
        return ok;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled picks and unknown request codes change nothing, so the previous selection and
        // label stay.
        if (requestCode == 0 && resultCode == RESULT_OK) { // city selected
            Serializable serializable = data.getSerializableExtra("selected_city");
            // The instanceof check skips a missing extra or one of another type, leaving
            // selectedCity and its label unchanged.
            if (serializable instanceof City) {
                selectedCity = (City) serializable;
                mCityName.setText(selectedCity.getName());
            }
        } else if (requestCode == 1 && resultCode == RESULT_OK) { // access area selected
            Serializable serializable = data.getSerializableExtra("selected_area");
            if (serializable instanceof AccessArea) {
                selectedArea = (AccessArea) serializable;
                mAccessAreaName.setText(selectedArea.getName());
            }
        }
    }

    /**
     * Clears both picks, their labels and both text fields after a successful submit; focus goes
     * to the address field.
     */
    private void resetForm() {
        selectedCity = null;
        selectedArea = null;
        mNameET.setText("");
        mAddressDetailET.setText("");
        mAddressDetailET.requestFocus();
        mCityName.setText("");
        mAccessAreaName.setText("");
    }

    /**
     * Success callback for submitGetKey(): clears the form, opens the result screen, records
     * that a submission went through and sets RESULT_OK, which finish hands to the caller.
     */
    @Override
    public void onSubmitComplete() {
        dismissProgress();
        resetForm();
        Intent intent = new Intent();
        intent.setClass(this, GetKeyResultActivity.class);
        startActivity(intent);
        submitted = true;
        setResult(RESULT_OK);
    }

    @Override
    public void showError(int code, String message) {
        // On failure the form stays filled, so the user can submit again without re-entering
        // anything.
        showToast(message);
        dismissProgress();
    }

    @Override
    protected void onDestroy() {
        // Repeats the RESULT_OK set in onSubmitComplete when a submission succeeded; otherwise the
        // result is left as it was.
        if (submitted) {
            setResult(RESULT_OK);
        }
        super.onDestroy();
    }
}
