/*
 * Fetches a batch of key-application records through the shared HttpManager, showing the
 * GetKeyRecordList through showRecords and any failure through showError.
 */
package com.talrator.guardsystem.presenter.impl;

import com.talrator.guardsystem.module.http.entity.GetKeyRecordList;
import com.talrator.guardsystem.module.http.request.impl.GetKeyRecordsRequest;
import com.talrator.guardsystem.presenter.BasePresenter;
import com.talrator.guardsystem.ui.key.IGetKeyRecordView;
import com.talrator.network.http.callback.MyCallback;
import com.talrator.network.http.manager.HttpManager;

/**
 * The cursor is passed to the request unchanged. Results and errors reach the view only
 * while it is attached.
 */
public class GetKeyRecordsPresenter extends BasePresenter<IGetKeyRecordView> {

    /**
     * No paging state is kept here; each call sends one request, and repeated calls with the same
     * cursor send the same request again.
     */
    public void loadKeyRecords(String cursor) {
        HttpManager.getInstance().execute(new GetKeyRecordsRequest(cursor), new MyCallback<GetKeyRecordList>() {
            @Override
            public void onSuccess(GetKeyRecordList getKeyRecordList, String message) {
                if (getView() != null) {
                    getView().showRecords(getKeyRecordList);
                }
            }

            @Override
            public void onFailure(int errorCode, String message) {
                // The error code and message pass through unchanged for the view to present.
                if (getView() != null) {
                    getView().showError(errorCode, message);
                }
            }
        });
    }
}
