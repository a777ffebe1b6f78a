/*
 * Callbacks a presenter uses to hand a page of authorization records, or a load failure with its
 * code and message, back to the screen.
 */
package com.talrator.guardsystem.ui.authorization;

import com.talrator.guardsystem.module.http.entity.AuthorizationRecordList;
import com.talrator.guardsystem.ui.IBaseView;

public interface IGetAuthorizationView extends IBaseView {

    void showRecords(AuthorizationRecordList data);
    void showLoadError(int code, String msg);
}
