/*
 * Shows a paged list of temporary access authorizations inside a pull-to-refresh container. A
 * refresh, started automatically just after creation, resets nextCursor to empty and asks
 * GetAuthorizationRecordsPresenter for the first page. The adapter's load-more callback asks for
 * the next page with the stored cursor. The presenter answers through showRecords or
 * showLoadError, which both end the refresh and load-more states, and nextCursor decides whether a
 * result replaces or extends the list. Tapping a record opens its detail screen.
 */
package com.talrator.guardsystem.ui.authorization;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.talrator.guardsystem.R;
import com.talrator.guardsystem.module.http.entity.AuthorizationRecord;
import com.talrator.guardsystem.module.http.entity.AuthorizationRecordList;
import com.talrator.guardsystem.presenter.BasePresenter;
import com.talrator.guardsystem.presenter.impl.GetAuthorizationRecordsPresenter;
import com.talrator.guardsystem.ui.BaseActivity;
import com.talrator.guardsystem.ui.IBaseView;
import com.talrator.guardsystem.ui.widget.GCommonRVAdapter;
import com.talrator.guardsystem.ui.widget.GRecyclerView;
import com.talrator.guardsystem.ui.widget.GViewHolder;
import com.talrator.guardsystem.util.DateUtil;
import com.talrator.network.http.NetWorkCode;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.Date;

/**
 * 授权记录
 */
public class GetAuthorizationRecordActivity extends BaseActivity implements IGetAuthorizationView {


    @Bind(R.id.record_list)
    GRecyclerView mRecordList;
    @Bind(R.id.empty_view)
    View mEmptyView;
    @Bind(R.id.ptr_parent)
    PtrFrameLayout mPtrFrameLayout;


    private ArrayList<AuthorizationRecord> records;
    /**
     * Empty means the next result is a first page, so showRecords clears the adapter before
     * adding. Otherwise it holds the cursor returned with the last page.
     */
    String nextCursor = "";
    GCommonRVAdapter<AuthorizationRecord> adapter;

    @Override
    public BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    public IBaseView createView() {
        return asAuthorizationView();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_authorization_records);
        ButterKnife.bind(this);
        setupViews();
    }

    private void setupViews() {
        setupRefreshLayout(mPtrFrameLayout);
        //启动刷新layout
        mPtrFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrFrameLayout.autoRefresh(true);
            }
        }, 100);
        mPtrFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Resetting the cursor makes showRecords treat the response as a new first page
                // and drop the old items.
                nextCursor = "";
                ((GetAuthorizationRecordsPresenter) presenter).loadAuthorizationRecords(nextCursor);
            }
        });

        mRecordList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new GCommonRVAdapter<AuthorizationRecord>(this, R.layout.item_authorization_record, records, true) {
            @Override
            public void convert(GViewHolder holder, AuthorizationRecord data, int position) {
                // Expiry is in seconds, so current milliseconds are divided by 1000 before
                // comparing. For example, expiry 1000 and now 999500 ms gives 1000 - 999 = 1 > 0,
                // so the record is still valid.
                boolean efficacy = data.getExpried_at() - (System.currentTimeMillis() / 1000) > 0;//是否在有效期内
                holder.setText(R.id.txt_visitor_phonenumber, "访客电话:\t\t" + data.getMobile());
                Date date = new Date();
                // Converts seconds to the milliseconds Date expects. The 1000L multiplier makes
                // the product a long even if the expiry value is an int.
                date.setTime(data.getExpried_at() * 1000L);
                holder.setText(R.id.txt_userful_time, "有效期至:\t\t" + DateUtil.formatDateTime(date));
                // Requires at least one lock per record; only the first lock's community name is
                // shown.
                holder.setText(R.id.txt_passage_area, "通行区域:\t\t" + data.getLocks().get(0).getCommunity().getName());
                holder.setText(R.id.txt_if_effective, efficacy ? "有效中" : "已失效");
                holder.getView(R.id.txt_if_effective).setBackgroundResource(efficacy ? R.drawable.img_auth_record_youxiao : R.drawable.img_auth_record_shixiao);
                TextView txt_userful_time = holder.getView(R.id.txt_userful_time);
                txt_userful_time.setTextColor(ContextCompat.getColor(mContext, efficacy ? R.color.text_color_blue : R.color.white));
                // Rows are reused, so both branches set the background. The valid case clears the
                // expired-style background an earlier item may have left.
                if (efficacy) {
                    txt_userful_time.setBackgroundDrawable(null);
                } else {
                    txt_userful_time.setBackgroundResource(R.drawable.shap_auth_record_userful_time);
                }
            }

            @Override
            public void onLoadMore() {
                ((GetAuthorizationRecordsPresenter) presenter).loadAuthorizationRecords(nextCursor);
            }
        };
        adapter.setOnItemClickListener(new GCommonRVAdapter.OnGItemClickListener<AuthorizationRecord>() {
            @Override
            public void onItemClick(ViewGroup parent, View view, AuthorizationRecord data, int position) {
                AuthorizationDetailActivity.start(activity, data);
            }
        });
        mRecordList.setAdapter(adapter);
    }


    /**
     * createPresenter returns this instance, and the casts to GetAuthorizationRecordsPresenter in
     * this class depend on it.
     */
    public GetAuthorizationRecordsPresenter newPresenter() {
        return new GetAuthorizationRecordsPresenter();
    }

    public IGetAuthorizationView asAuthorizationView() {
        return this;
    }

    @Override
    public String getTitleText() {
        return "授权记录";
    }

    @Override
    public void showRecords(AuthorizationRecordList data) {
        hideNetworkError();
        dismissProgress();
        // An empty cursor means this answers a refresh or a first-page reload, so earlier items
        // are removed.
        if (TextUtils.isEmpty(nextCursor)) {
            adapter.clear();
        }
        adapter.finishLoadMore();
        // The cursor is stored before appending, so the next onLoadMore continues after this page.
        nextCursor = data.getNext_cursor();
        if (data.getTemporary_accesses() != null && data.getTemporary_accesses().size() != 0) {
            adapter.addAll(data.getTemporary_accesses());
            adapter.enableLoadMore();
        } else {
            adapter.disableLoadMore();
        }
        // A page shorter than 16 items is taken as the last, so load-more is switched off even
        // when items were added. For example, 10 items are added and load-more is enabled above,
        // then it is disabled here.
        if (data.getTemporary_accesses() != null && data.getTemporary_accesses().size() < 16) {
            adapter.disableLoadMore();
        }
        mPtrFrameLayout.refreshComplete();
        // Until the first result the list has no empty view, so the placeholder cannot appear
        // during the initial load. Later calls keep the view already set.
        if (mRecordList.getEmptyView() == null) {
            mRecordList.setEmptyView(mEmptyView);
        }
    }

    @Override
    public void showLoadError(int code, String msg) {
        // Ends both the load-more and pull-to-refresh states so neither indicator keeps running
        // after a failure. The network error screen appears only for CODE_NETWORK_UNAVAILABLE.
        adapter.finishLoadMore();
        showToast(msg);
        dismissProgress();
        mPtrFrameLayout.refreshComplete();
        if (code == NetWorkCode.CODE_NETWORK_UNAVAILABLE) {
            showNetworkError();
        } else {
            hideNetworkError();
        }
    }

    @Override
    protected int getNetErrorTargetId() {
        return R.id.content_area;
    }

    @Override
    protected void onReload() {
        // Retries with the current cursor. A failure while paging retries that page; a failure
        // during refresh retries the first page, because the cursor was already reset to empty.
        showProgress("");
        ((GetAuthorizationRecordsPresenter) presenter).loadAuthorizationRecords(nextCursor);
    }
}
