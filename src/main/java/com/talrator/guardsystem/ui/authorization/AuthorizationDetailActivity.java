/*
 * Displays one authorization record passed in through start. It shows the owner's masked phone,
 * the guest's phone, the reason and the expiry time. The record's locks appear grouped in an
 * expandable list that is fully expanded and cannot be collapsed. It has no presenter or view:
 * createPresenter and createView both return null.
 */
package com.talrator.guardsystem.ui.authorization;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.talrator.guardsystem.R;
import com.talrator.guardsystem.module.http.entity.AuthorizationRecord;
import com.talrator.guardsystem.module.http.entity.KeyList;
import com.talrator.guardsystem.presenter.BasePresenter;
import com.talrator.guardsystem.presenter.impl.MainPresenter;
import com.talrator.guardsystem.ui.BaseActivity;
import com.talrator.guardsystem.ui.BaseApplication;
import com.talrator.guardsystem.ui.IBaseView;
import com.talrator.guardsystem.ui.widget.MyExpandableListAdapter;
import com.talrator.guardsystem.util.DateUtil;

import java.util.ArrayList;
import java.util.Date;

public class AuthorizationDetailActivity extends BaseActivity {

    /**
     * start writes the record under this key and onCreate reads it back under the same key.
     */
    private static final String KEY_RECORD = "EXTRA_AUTHORIZATION_REDORD";

    @Bind(R.id.tv_owner_phone)
    TextView tvOwnerPhone;
    @Bind(R.id.tv_guest_phone)
    TextView tvGuestPhone;
    @Bind(R.id.tv_guest_reason)
    TextView tvGuestReason;
    @Bind(R.id.tv_useful_end_at)
    TextView tvUsefulEndAt;
    @Bind(R.id.key_list)
    ExpandableListView mKeyListView;

    private MyExpandableListAdapter mKeyAdapter;
    private AuthorizationRecord mRecord;

    public static void start(Activity activity, AuthorizationRecord record) {
        Intent starter = new Intent(activity, AuthorizationDetailActivity.class);
        starter.putExtra(KEY_RECORD, record);
        // Opened for a result with request code 0.
        activity.startActivityForResult(starter, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authorization_detail);
        ButterKnife.bind(this);

        // The record extra is required; showRecord reads it without a null check.
        mRecord = (AuthorizationRecord) getIntent().getSerializableExtra(KEY_RECORD);
        showRecord();
    }

    private void showRecord() {
        KeyList keyList = new KeyList();
        // The record's locks are wrapped in a new KeyList. This is only so
        // MainPresenter.groupKeysByCommunity can turn them into the group list the adapter
        // displays.
        keyList.gglocks = (ArrayList) mRecord.getLocks();
        ArrayList<KeyList> groups = MainPresenter.groupKeysByCommunity(keyList);
        mKeyAdapter = new MyExpandableListAdapter(this, groups, R.layout.item_key_group_authorization_detail, R.layout.item_key_authorization_detail, false);
        mKeyListView.setAdapter(mKeyAdapter);
        // Passing null removes the default expand and collapse arrows, which would be useless
        // because groups cannot be collapsed.
        mKeyListView.setGroupIndicator(null);
        mKeyListView.setChildIndicator(null);

        tvOwnerPhone.setText(BaseApplication.getInstance().userInfo.getHidePhone());
        tvGuestPhone.setText(mRecord.getMobile());
        tvGuestReason.setText(mRecord.getReason());
        Date endDate = new Date();
        // Expiry is stored in seconds. Multiplying by 1000L gives milliseconds as a long, so a
        // large seconds value cannot overflow int arithmetic; for example, 1500000000 becomes
        // 1500000000000.
        endDate.setTime(mRecord.getExpried_at() * 1000L);
        tvUsefulEndAt.setText(DateUtil.formatDateTime(endDate));

//        显示所有群组
        for (int i = 0, count = mKeyAdapter.getGroupCount(); i < count; i++) {
            mKeyListView.expandGroup(i);
        }
        mKeyListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // 消费点击，使群组保持展开
                return true;
            }
        });
    }

    @Override
    public BasePresenter createPresenter() {
        // No presenter is needed because everything shown comes from the intent extra.
        return null;
    }

    @Override
    public IBaseView createView() {
        return null;
    }

    @Override
    public String getTitleText() {
        return "记录详情";
    }
}
