/*
 * Shows a pull-to-refresh list of cities loaded by a CitySelectPresenter and returns the city the
 * user taps to the activity that started it. Setup binds the views, installs the refresh handler
 * and starts an automatic refresh, whose handler asks the presenter to load. The presenter answers
 * through showCityList or showError, and both end the refresh indicator. A tap puts the chosen
 * City in the result Intent under "selected_city" and finishes, so callers start this screen for a
 * result and read that extra.
 */
package com.talrator.guardsystem.ui.city;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.talrator.guardsystem.R;
import com.talrator.guardsystem.module.http.entity.City;
import com.talrator.guardsystem.module.http.entity.CityList;
import com.talrator.guardsystem.presenter.impl.CitySelectPresenter;
import com.talrator.guardsystem.ui.BaseActivity;
import com.talrator.guardsystem.ui.IBaseView;
import com.talrator.guardsystem.ui.widget.GCommonRVAdapter;
import com.talrator.guardsystem.ui.widget.GRecyclerView;
import com.talrator.guardsystem.ui.widget.GViewHolder;
import com.talrator.network.http.NetWorkCode;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;

public class CitySelectActivity extends BaseActivity implements ICitySelectView {

    @Bind(R.id.city_list)
    GRecyclerView mCityList;
    @Bind(R.id.empty_view)
    View mEmptyView;
    @Bind(R.id.ptr_parent)
    PtrFrameLayout mPtrFrameLayout;

    GCommonRVAdapter<City> cityAdapter;
    private ArrayList<City> cities = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_select);
        // Binding must follow setContentView so the @Bind fields resolve against the inflated
        // layout, and must precede initViews, which uses them.
        ButterKnife.bind(this);

        initViews();
    }

    private void initViews() {
        setupRefreshLayout(mPtrFrameLayout);
        // The first load is posted 100 ms later, so the PtrHandler installed below is already in
        // place when autoRefresh runs and the refresh reaches loadCities().
        mPtrFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrFrameLayout.autoRefresh(true);
            }
        }, 100);

        // Every refresh, automatic or pull-down, reloads through the presenter. The cast holds
        // only while createPresenter() returns a CitySelectPresenter.
        mPtrFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                ((CitySelectPresenter)presenter).loadCities();
            }
        });

        // Transparent dividers sized by dp_15 act only as spacing between rows.
        mCityList.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this).color(Color.TRANSPARENT).sizeResId(R.dimen.dp_15).build());
        mCityList.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is built over the cities field, and each row shows only the city's name.
        cityAdapter = new GCommonRVAdapter<City>(this, R.layout.item_city, cities) {
            @Override
            public void convert(GViewHolder holder, City entity, int position) {
                holder.setText(R.id.city_name, entity.getName());
            }
        };
        cityAdapter.setOnItemClickListener(new GCommonRVAdapter.OnGItemClickListener<City>() {
            @Override
            public void onItemClick(ViewGroup parent, View view, City entity, int position) {
                Intent result = new Intent();
                // putExtra accepts a City here only because it is Serializable or Parcelable;
                // GetKeyActivity reads it back with getSerializableExtra.
                result.putExtra("selected_city", entity);
                setResult(RESULT_OK, result);
                finish();
            }
        });
        mCityList.setAdapter(cityAdapter);
    }

    @Override
    public CitySelectPresenter createPresenter() {
        return new CitySelectPresenter();
    }

    public ICitySelectView createView() {
        return this;
    }

    @Override
    public String getTitleText() {
        return "\u9009\u62e9\u57ce\u5e02";
    }

    @Override
    public void showCityList(CityList entities) {
        // Replaces rather than appends: old rows are cleared first, and a null CityList or a null
        // citys field leaves the list empty.
        cityAdapter.clear();
        if (entities != null && entities.citys != null)
            cityAdapter.addAll(entities.citys);
        mPtrFrameLayout.refreshComplete();
        // The empty view is attached once, on the first completed load, rather than during
        // initViews.
        if (mCityList.getEmptyView() == null)
            mCityList.setEmptyView(mEmptyView);
    }

    @Override
    public void showError(int code, String message) {
        showToast(message);
        mPtrFrameLayout.refreshComplete();
        hideNetworkError();
        // The network error screen appears only when there are no rows to keep and the code is
        // network-unavailable; any other failure leaves just the toast.
        if ((this.cities == null || cities.size() == 0) && code == NetWorkCode.CODE_NETWORK_UNAVAILABLE)
            showNetworkError();
    }

    @Override
    protected void onReload() {
        // Retry starts a new refresh, which calls loadCities() again through the handler.
        mPtrFrameLayout.autoRefresh();
        hideNetworkError();
    }

    @Override
    protected int getNetErrorTargetId() {
        return R.id.content_area;
    }
}
