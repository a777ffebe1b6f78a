/*
 * Shows a paged list of key request records with pull-to-refresh and load-more. Refresh, load-more
 * and reload each call the presenter's loadKeyRecords with nextCursor, and refresh first resets it
 * to empty. Results come back through showRecords or showError, which both stop the refresh and
 * load-more indicators. showRecords replaces the rows when the cursor was empty and appends
 * otherwise, then stores the server's next cursor for the following page.
 */
package com.talrator.guardsystem.ui.key;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.talrator.guardsystem.R;
import com.talrator.guardsystem.module.http.entity.GetKeyRecord;
import com.talrator.guardsystem.module.http.entity.GetKeyRecordList;
import com.talrator.guardsystem.presenter.BasePresenter;
import com.talrator.guardsystem.presenter.impl.GetKeyRecordsPresenter;
import com.talrator.guardsystem.ui.BaseActivity;
import com.talrator.guardsystem.ui.IBaseView;
import com.talrator.guardsystem.ui.widget.GCommonRVAdapter;
import com.talrator.guardsystem.ui.widget.GRecyclerView;
import com.talrator.guardsystem.ui.widget.GViewHolder;
import com.talrator.guardsystem.util.DateUtil;
import com.talrator.network.http.NetWorkCode;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.Date;

public class GetKeyRecordsActivity extends BaseActivity implements IGetKeyRecordView {


    @Bind(R.id.record_list)
    GRecyclerView mRecordList;
    @Bind(R.id.empty_view)
    View mEmptyView;
    @Bind(R.id.ptr_parent)
    PtrFrameLayout mPtrFrameLayout;
    GCommonRVAdapter<GetKeyRecord> recordAdapter;
    /**
     * Paging cursor, where empty means the first page; refresh resets it and showRecords
     * overwrites it with the server's next cursor after each response.
     */
    String nextCursor = "";
    private ArrayList<GetKeyRecord> records;

    @Override
    public IBaseView createView() {
        return asView();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_key_records);
        ButterKnife.bind(this);
        initViews();
    }

    private void initViews() {
        setupRefreshLayout(mPtrFrameLayout);
        // The first load happens here, since onCreate makes no direct presenter call: autoRefresh
        // runs 100 ms after setup and fires onRefreshBegin, whose handler is installed just below,
        // before the delay ends.
        mPtrFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrFrameLayout.autoRefresh(true);
            }
        }, 100);
        mPtrFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Resetting the cursor requests the first page and makes showRecords clear the old
                // rows before adding the new ones.
                nextCursor = "";
                ((GetKeyRecordsPresenter) presenter).loadKeyRecords(nextCursor);
            }
        });

        mRecordList.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .color(getResources().getColor(R.color.gray_line))
                .sizeResId(R.dimen.dp_0_6_7)
                .build());

        mRecordList.setLayoutManager(new LinearLayoutManager(this));

        recordAdapter = new GCommonRVAdapter<GetKeyRecord>(this, R.layout.item_key_record, records, true) {

            @Override
            public void convert(GViewHolder holder, GetKeyRecord entity, int position) {
                // Records without a community show a fixed fallback label instead of a name.
                holder.setText(R.id.record_name, entity.getCommunity() != null ? entity.getCommunity().getName() : "未知区域");
                // crts is multiplied by 1000 because Date takes milliseconds, so it is read as
                // seconds; e.g. 1500000000 becomes 1500000000000 ms.
                holder.setText(R.id.time, DateUtil.formatDateTime(new Date(entity.getCrts() * 1000L)));
                TextView status = holder.getView(R.id.state);
                // Status 1 (approved) and 2 (rejected) share the gray color; any other value,
                // including 0, shows the in-review label in green.
                if (entity.getStatus() == 1) {
                    status.setText("通过");
                    status.setTextColor(Color.parseColor("#9d9d9d"));
                } else if (entity.getStatus() == 2) {
                    status.setText("驳回");
                    status.setTextColor(Color.parseColor("#9d9d9d"));
                } else {
                    status.setText("审核中");
                    status.setTextColor(Color.parseColor("#5AC72F"));
                }
            }

            // Passes the stored cursor unchanged, so the request continues where the last response
            // ended.
            @Override
            public void onLoadMore() {
                ((GetKeyRecordsPresenter) presenter).loadKeyRecords(nextCursor);
            }
        };
        recordAdapter.setOnItemClickListener(new GCommonRVAdapter.OnGItemClickListener<GetKeyRecord>() {
            @Override
            public void onItemClick(ViewGroup parent, View view, GetKeyRecord entity, int position) {

            }
        });
        mRecordList.setAdapter(recordAdapter);
    }

    public GetKeyRecordsPresenter createPresenter() {
        return new GetKeyRecordsPresenter();
    }

    public IGetKeyRecordView asView() {
        return this;
    }

    @Override
    public String getTitleText() {
        return "申请记录";
    }

    /**
     * Each response stops the load-more and refresh indicators. A null or empty page disables
     * load-more; a 16-row page appends and leaves it enabled; a 10-row page appends, enables, then
     * the size check disables it again.
     */
    @Override
    public void showRecords(GetKeyRecordList getKeyRecords) {
        dismissProgress();
        hideNetworkError();
        // Checked before nextCursor is overwritten below, so it reflects the request that produced
        // this response: empty means a first page, and old rows are dropped.
        if (TextUtils.isEmpty(nextCursor)) {
            recordAdapter.clear();
        }
        recordAdapter.finishLoadMore();
        this.nextCursor = getKeyRecords.getNext_cursor();
        if (getKeyRecords.getApplys() == null || getKeyRecords.getApplys().size() == 0) {
            recordAdapter.disableLoadMore();
        } else {
            recordAdapter.addAll(getKeyRecords.getApplys());
            recordAdapter.enableLoadMore();
        }

        // fewer than a full page means there is nothing more to load
        if (getKeyRecords.getApplys() != null && getKeyRecords.getApplys().size() < 16) {
            recordAdapter.disableLoadMore();
        }
        mPtrFrameLayout.refreshComplete();
        // Attached only once a response has arrived, so the empty view cannot appear during the
        // initial load.
        if (mRecordList.getEmptyView() == null) {
            mRecordList.setEmptyView(mEmptyView);
        }
    }

    /**
     * Stops the same indicators as showRecords so a failed refresh or load-more does not keep
     * spinning; only the unavailable-network code brings up the full-screen error, other codes
     * just toast.
     */
    @Override
    public void showError(int errorCode, String errorMsg) {
        showToast(errorMsg);
        dismissProgress();
        recordAdapter.finishLoadMore();
        mPtrFrameLayout.refreshComplete();
        // -110: network connection failure
        if (errorCode == NetWorkCode.CODE_NETWORK_UNAVAILABLE) {
            showNetworkError();
        } else {
            hideNetworkError();
        }
    }

    @Override
    protected int getNetErrorTargetId() {
        return R.id.content_area;
    }

    /**
     * Retries with the current cursor instead of resetting it, so after a failed later page that
     * same page is requested again.
     */
    @Override
    protected void onReload() {
        showProgress("");
        ((GetKeyRecordsPresenter) presenter).loadKeyRecords(nextCursor);
    }
}
