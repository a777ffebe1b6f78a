/*
 * Shows the user's keys in an expandable list, fetched through MyKeyListPresenter on creation and
 * again on reload. A successful result is saved to PersistentData, the on-screen list is refilled
 * from what was saved, and the adapter is told to redraw. The title-bar right button opens
 * GetKeyActivity to request a new key.
 */
package com.talrator.guardsystem.ui.key;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.talrator.guardsystem.R;
import com.talrator.guardsystem.module.http.entity.KeyList;
import com.talrator.guardsystem.presenter.BasePresenter;
import com.talrator.guardsystem.presenter.impl.MyKeyListPresenter;
import com.talrator.guardsystem.ui.BaseActivity;
import com.talrator.guardsystem.ui.IBaseView;
import com.talrator.guardsystem.ui.widget.MyExpandableListAdapter;
import com.talrator.guardsystem.util.PersistentData;
import com.talrator.network.http.NetWorkCode;

import java.util.ArrayList;

public class MyKeyListActivity extends BaseActivity implements IMyKeyListView {

    /**
     * Shared with the adapter by reference, so it is updated in place with clear and addAll
     * instead of being replaced.
     */
    private ArrayList<KeyList> keyList = new ArrayList<>();
    private MyExpandableListAdapter adapter;

    @Bind(R.id.key_list)
    ExpandableListView mKeyListView;
    @Bind(R.id.empty_view)
    ViewGroup mEmptyView;

    @Override
    public IBaseView createView() {
        return asView();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_key_list);
        ButterKnife.bind(this);
        initViews();
        // The progress dialog shown here is dismissed by showKeyList or showError, whichever the
        // fetch ends in.
        showProgress("");
        ((MyKeyListPresenter) presenter).fetchKeyList();
    }

    private void initViews() {
        adapter = new MyExpandableListAdapter(this, keyList, R.layout.item_key_group, R.layout.item_key_no_selector, true);
        mKeyListView.setAdapter(adapter);
        // Null indicators hide the default expand and collapse arrows.
        mKeyListView.setGroupIndicator(null);
        mKeyListView.setChildIndicator(null);
    }

    public MyKeyListPresenter createPresenter() {
        return new MyKeyListPresenter();
    }

    public IMyKeyListView asView() {
        return this;
    }

    @Override
    public String getTitleText() {
        return "我的钥匙";
    }

    @Override
    public void showKeyList(ArrayList<KeyList> keyList) {

        // The list is saved before the null check, and the displayed rows come from getKeyList
        // rather than from the argument itself.
        PersistentData.saveKeyList(keyList);
        dismissProgress();
        this.keyList.clear();
        if (keyList != null) {
            this.keyList.addAll(PersistentData.getKeyList());
        }
        // Attached after the first result so the empty view cannot show while the first fetch is
        // in progress.
        if (mKeyListView.getEmptyView() == null) {
            mKeyListView.setEmptyView(mEmptyView);
        }
        adapter.notifyDataSetChanged();
    }


    /**
     * The network error screen appears only when no keys are on screen yet, so a failed reload
     * keeps loaded keys visible and just shows the toast.
     */
    @Override
    public void showError(int errorCode, String errorMsg) {
        dismissProgress();
        showToast(errorMsg);
        // -110: network connection failure
        if ((keyList == null || keyList.size() == 0) && errorCode == NetWorkCode.CODE_NETWORK_UNAVAILABLE) {
            showNetworkError();
        }
    }

    @Override
    protected boolean shouldShowRightBtn() {
        return true;
    }

    @Override
    protected String getRightBtnText() {
        return "申请钥匙";
    }

    @Override
    public void onRightBtnClick(View view) {
        Intent intent = new Intent();
        intent.setClass(this, GetKeyActivity.class);
        startActivity(intent);
    }

    @Override
    protected int getNetErrorTargetId() {
        return R.id.content_area;
    }

    @Override
    protected void onReload() {
        showProgress("");
        ((MyKeyListPresenter) presenter).fetchKeyList();
    }
}
