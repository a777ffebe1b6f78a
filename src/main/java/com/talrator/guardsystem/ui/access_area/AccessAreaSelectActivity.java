/*
 * Shows a pull-to-refresh list of access areas for one city and returns the tapped area to the
 * caller. onCreate reads the city id from the intent and sets up the list. About 100 ms later an
 * automatic refresh fires the refresh handler, which asks the presenter to load areas for mCityId.
 * The presenter answers through showAreas or showError, and both of them end the refresh. Tapping
 * a row puts that area into the result intent under "selected_area" and finishes the activity.
 */
package com.talrator.guardsystem.ui.access_area;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.talrator.guardsystem.R;
import com.talrator.guardsystem.module.http.entity.AccessArea;
import com.talrator.guardsystem.module.http.entity.AccessAreaList;
import com.talrator.guardsystem.presenter.impl.AccessAreaSelectPresenter;
import com.talrator.guardsystem.ui.BaseActivity;
import com.talrator.guardsystem.ui.widget.GCommonRVAdapter;
import com.talrator.guardsystem.ui.widget.GRecyclerView;
import com.talrator.guardsystem.ui.widget.GViewHolder;
import com.talrator.network.http.NetWorkCode;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;

public class AccessAreaSelectActivity extends BaseActivity implements IAccessAreaSelectView {

    @Bind(R.id.access_area_list)
    GRecyclerView mAccessAreaList;
    @Bind(R.id.empty_view)
    View mEmptyView;
    @Bind(R.id.ptr_parent)
    PtrFrameLayout mPtrFrameLayout;
    @Bind(R.id.tip_tv)
    TextView mTipTV;
    /**
     * Built once in initView; showAreas clears and refills it on every successful load.
     */
    GCommonRVAdapter<AccessArea> mAdapter;

    private ArrayList<AccessArea> mAreas = new ArrayList<>();

    /**
     * City sent to the presenter on every refresh. It stays 0 if getIntent returns null.
     */
    int mCityId;

    @Override
    public AccessAreaSelectPresenter createPresenter() {
        // The refresh handler casts the base presenter to AccessAreaSelectPresenter, so this must
        // keep returning that type.
        return newPresenter();
    }

    @Override
    public IAccessAreaSelectView createView() {
        return getSelectView();
    }

    @Override
    protected int getNetErrorTargetId() {
        return R.id.content_area;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_access_area_select);
        ButterKnife.bind(this);

        // mCityId is set before initView schedules the first load, which reads it.
        readCityIdFromIntent();
        initView();
    }

    private void readCityIdFromIntent() {
        if (getIntent() != null) {
            // Falls back to 3201 when the caller passes no "city_id" extra.
            mCityId = getIntent().getIntExtra("city_id", 3201);
        }
    }

    private void initView() {
        setupRefreshLayout(mPtrFrameLayout);
        // The first load is posted 100 ms after setup instead of run directly. autoRefresh(true)
        // then triggers the handler set below.
        mPtrFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrFrameLayout.autoRefresh(true);
            }
        }, 100);

        // Both pull-to-refresh and autoRefresh land here. Each call reloads the same mCityId.
        mPtrFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                ((AccessAreaSelectPresenter) presenter).loadAccessAreas(mCityId);
            }
        });


        // A transparent divider of dp_15 height works only as spacing between rows.
        mAccessAreaList.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .color(Color.TRANSPARENT)
                .sizeResId(R.dimen.dp_15)
                .build());
        mAccessAreaList.setLayoutManager(new LinearLayoutManager(this));
        // Each row shows only the area's name, in city_name.
        mAdapter = new GCommonRVAdapter<AccessArea>(this, R.layout.item_access_area, mAreas) {
            @Override
            public void convert(GViewHolder holder, AccessArea accessArea, int position) {
                holder.setText(R.id.city_name, accessArea.getName());
            }
        };
        mAdapter.setOnItemClickListener(new GCommonRVAdapter.OnGItemClickListener<AccessArea>() {
            @Override
            public void onItemClick(ViewGroup parent, View view, AccessArea model, int position) {
                Intent data = new Intent();
                // putExtra compiles only for a Serializable or Parcelable value, so AccessArea
                // must be one of them for the caller to read it back.
                data.putExtra("selected_area", model);
                setResult(RESULT_OK, data);
                finish();
            }
        });
        mAccessAreaList.setAdapter(mAdapter);
    }

    public AccessAreaSelectPresenter newPresenter() {
        return new AccessAreaSelectPresenter();
    }

    public IAccessAreaSelectView getSelectView() {
        return this;
    }

    @Override
    public String getTitleText() {
        return "通行区域";
    }

    @Override
    protected void onReload() {
        // Starts a new load and hides the network-error display at the same time, so the list area
        // becomes visible while loading.
        mPtrFrameLayout.autoRefresh();
        hideNetworkError();
    }

    @Override
    public void showAreas(AccessAreaList areaList) {
        // Clearing first makes each load replace the rows instead of appending to them. A null
        // list, or a list whose getCommunitys() is null, leaves the list empty.
        mAdapter.clear();
        if (areaList != null && areaList.getCommunitys() != null) {
            mAdapter.addAll(areaList.getCommunitys());
        }
        mPtrFrameLayout.refreshComplete();
        // The tip is shown only when there are rows. For example, 0 areas hides the tip, and 3
        // areas shows it.
        if (mAdapter.getItemCount() == 0) {
            mTipTV.setVisibility(View.GONE);
        } else {
            mTipTV.setVisibility(View.VISIBLE);
        }
        // The empty view is attached on the first result only, so it is not shown before any data
        // has arrived.
        if (mAccessAreaList.getEmptyView() == null) {
            mAccessAreaList.setEmptyView(mEmptyView);
        }
    }

    @Override
    public void showError(int code, String msg) {
        showToast(msg);
        mPtrFrameLayout.refreshComplete();
        hideNetworkError();
        // The full network-error display appears only when nothing has been loaded and the code is
        // CODE_NETWORK_UNAVAILABLE. Any other failure gets just the toast.
        if ((mAreas == null || mAreas.size() == 0) && code == NetWorkCode.CODE_NETWORK_UNAVAILABLE) {
            showNetworkError();
        }
    }
}
