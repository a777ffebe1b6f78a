/*
 * Callbacks through which the access-area presenter hands the screen either the loaded list or an
 * error code with its message.
 */
package com.talrator.guardsystem.ui.access_area;

import com.talrator.guardsystem.module.http.entity.AccessAreaList;
import com.talrator.guardsystem.ui.IBaseView;

public interface IAccessAreaSelectView extends IBaseView {

    void showAreas(AccessAreaList areaList);

    void showError(int code, String msg);
}
