/*
 * Personal-centre screen that shows the signed-in user's masked phone number above a menu leading
 * to key lists, key application records, visitor authorization, authorization records, feedback,
 * invitations, about and logout. onCreate inflates the layout, binds the views through
 * ButterKnife, and then fills the phone field. Every menu tap arrives in onClick, which switches
 * on the view id. A PersonalPresenter is handed to the base class, and within this class it is
 * used only for logout.
 */
package com.talrator.guardsystem.ui.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talrator.guardsystem.R;
import com.talrator.guardsystem.presenter.BasePresenter;
import com.talrator.guardsystem.presenter.impl.PersonalPresenter;
import com.talrator.guardsystem.ui.BaseActivity;
import com.talrator.guardsystem.ui.BaseApplication;
import com.talrator.guardsystem.ui.IBaseView;
import com.talrator.guardsystem.ui.authorization.GetAuthorizationRecordActivity;
import com.talrator.guardsystem.ui.authorization.VisitorAuthorizationActivity;
import com.talrator.guardsystem.ui.key.GetKeyRecordsActivity;
import com.talrator.guardsystem.ui.key.MyKeyListActivity;
import com.talrator.guardsystem.util.UIHelper;

public class PersonalActivity extends BaseActivity implements IPersonalView {
    @Bind(R.id.txt_phone)                   TextView txtPhone;
    @Bind(R.id.txt_my_key)                  TextView txtMyKey;
    @Bind(R.id.txt_applications_record)     TextView txtApplicationsRecord;
    @Bind(R.id.txt_visitor_authorization)   TextView txtVisitorAuthorization;
    @Bind(R.id.txt_authorization_recordicon)TextView txtAuthorizationRecordicon;
    @Bind(R.id.txt_feedback)                TextView txtFeedback;
    @Bind(R.id.txt_invited)                 TextView txtInvited;
    @Bind(R.id.txt_about_us)                TextView txtAboutUs;
    @Bind(R.id.txt_exit)                    TextView txtExit;

    /**
     * Returns a PersonalPresenter, which the exit branch of onClick relies on when it casts
     * presenter.
     */
    @Override
    public BasePresenter createPresenter() {
        return newPresenter();
    }

    /**
     * The activity itself serves as the view handed to the base class.
     */
    @Override
    public IBaseView createView() {
        return getPersonalView();
    }
    

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before binding, or the required lookups would fail.
        setContentView(R.layout.activity_personal);
        ButterKnife.bind(this);
        // Runs after bind so that txtPhone is already assigned.
        showHidePhone();
    }

    private void showHidePhone(){
        // When no user info is loaded, the field keeps whatever text the layout gives it.
        if(BaseApplication.getInstance().userInfo!=null){
            txtPhone.setText(BaseApplication.getInstance().userInfo.getHidePhone());
        }
    }

    public PersonalPresenter newPresenter() {
        return new PersonalPresenter();
    }

    public IPersonalView getPersonalView() {
        return this;
    }


    @Override
    public String getTitleText(){
        return "个人中心";
    }

    /**
     * These ids match the eight click listeners the binder installs, and txt_phone is not among
     * them.
     */
    @OnClick({R.id.txt_my_key, R.id.txt_applications_record, R.id.txt_visitor_authorization, R.id.txt_authorization_recordicon, R.id.txt_feedback, R.id.txt_invited, R.id.txt_about_us, R.id.txt_exit})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txt_my_key:
                startActivity(new Intent(this,MyKeyListActivity.class));
                break;
            case R.id.txt_applications_record:
                startActivity(new Intent(this,GetKeyRecordsActivity.class));
                break;
            case R.id.txt_visitor_authorization:
                startActivity(new Intent(this,VisitorAuthorizationActivity.class));
                break;
            case R.id.txt_authorization_recordicon:
                startActivity(new Intent(this,GetAuthorizationRecordActivity.class));
                break;
            case R.id.txt_feedback:
                // Feedback and invitations open through their own static start helpers using the
                // base class's activity reference, while the other entries use a plain Intent.
                FeedBackActivity.start(activity);
                break;
            case R.id.txt_invited:
                InviteFriendsActivity.start(activity);
                break;
            case R.id.txt_about_us:
                startActivity(new Intent(this,AboutUsActivity.class));
                break;
            case R.id.txt_exit:
                // Exit asks first, and nothing changes unless the user confirms.
                showConfirmDialog("是否确定退出登录?", "确定", true, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // On confirm the dialog is dismissed first. Then the presenter's logout
                        // and the activity's own logout run, and only after both does the app move
                        // to the login screen.
                        dismissTipDialog();
                        ((PersonalPresenter)presenter).logout();
                        logout();
                        UIHelper.gotoLogin(PersonalActivity.this);
                    }
                });
                break;
            // Any other id is ignored.
            default:
                break;
        }
    }

}
