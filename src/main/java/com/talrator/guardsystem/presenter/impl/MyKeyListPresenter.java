/*
 * Loads the user's keys from the server and shows them on the key list view, grouped by community
 * with the same static helper the main screen uses. Either the grouped list or the error code and
 * message go to the view, and only while the view is attached.
 */
package com.talrator.guardsystem.presenter.impl;

import com.talrator.guardsystem.module.http.entity.KeyList;
import com.talrator.guardsystem.module.http.request.impl.GetKeyRequest;
import com.talrator.guardsystem.presenter.BasePresenter;
import com.talrator.guardsystem.ui.key.IMyKeyListView;
import com.talrator.network.http.callback.MyCallback;
import com.talrator.network.http.manager.HttpManager;

import java.util.ArrayList;

public class MyKeyListPresenter extends BasePresenter<IMyKeyListView> {

    /**
     * If the response or its gglocks is null, showKeyList receives null instead of an empty list.
     */
    public void fetchKeyList() {
        HttpManager.getInstance().execute(new GetKeyRequest(),new MyCallback<KeyList>(){
            public void onSuccess(KeyList keyList, String message) {
                if(getView() != null) {
                    ArrayList<KeyList> keys = null;
                    if(keyList != null && keyList.gglocks != null){
                        keys = MainPresenter.groupKeysByCommunity(keyList);
                    }
                    getView().showKeyList(keys);
                }
            }

            public void onFailure(int errorCode, String message) {
                if(getView() != null)
                    getView().showError(errorCode, message);
            }
        });
    }
}
