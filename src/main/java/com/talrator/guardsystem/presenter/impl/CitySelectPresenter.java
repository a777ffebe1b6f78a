/*
 * Fetches the city list through the shared HttpManager and passes the CityList, or the failure
 * code and message, to the attached view.
 */
package com.talrator.guardsystem.presenter.impl;

import com.talrator.guardsystem.module.http.entity.CityList;
import com.talrator.guardsystem.module.http.request.impl.GetCityRequest;
import com.talrator.guardsystem.presenter.BasePresenter;
import com.talrator.guardsystem.ui.city.ICitySelectView;
import com.talrator.network.http.callback.MyCallback;
import com.talrator.network.http.manager.HttpManager;

public class CitySelectPresenter extends BasePresenter<ICitySelectView> {

    public void loadCities() {
        HttpManager.getInstance().execute(new GetCityRequest(), new MyCallback<CityList>() {
            @Override
            public void onSuccess(CityList cityList, String message) {
                if (getView() != null) {
                    getView().showCityList(cityList);
                }
            }

            @Override
            public void onFailure(int errorCode, String message) {
                // Failures are shown through showError only while a view is attached; otherwise
                // they are dropped silently.
                if (getView() != null) {
                    getView().showError(errorCode, message);
                }
            }

            @Override
            public void onFinish() {

            }
        });
    }
}
