/*
 * Sends a logout request to the server and records the outcome only in the debug log; the personal
 * view is never called from here.
 */
package com.talrator.guardsystem.presenter.impl;

import com.talrator.guardsystem.module.http.request.impl.LogoutRequest;
import com.talrator.guardsystem.presenter.BasePresenter;
import com.talrator.guardsystem.ui.personal.IPersonalView;
import com.talrator.network.util.LogUtil;
import com.talrator.network.http.callback.MyCallback;
import com.talrator.network.http.manager.HttpManager;

public class PersonalPresenter extends BasePresenter<IPersonalView> {
    /**
     * Both outcomes are only logged, so a caller cannot learn from this presenter whether the
     * server accepted the logout.
     */
    public void logout() {
        HttpManager.getInstance().execute(new LogoutRequest(),new MyCallback<Void>(){
            public void onSuccess(Void aVoid, String message) {
                LogUtil.debug("##logout", "logout success");
            }

            public void onFailure(int errorCode, String message) {
                LogUtil.debug("##logout", "logout fail: " + message);
            }
        });
    }
}
