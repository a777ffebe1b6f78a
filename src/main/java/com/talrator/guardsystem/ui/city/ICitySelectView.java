/*
 * Callbacks through which a presenter hands its screen either the loaded city list or an error
 * code and message.
 */
package com.talrator.guardsystem.ui.city;

import com.talrator.guardsystem.module.http.entity.CityList;
import com.talrator.guardsystem.ui.IBaseView;

public interface ICitySelectView extends IBaseView {
    void showCityList(CityList cityList);

    void showError(int code, String message);
}
