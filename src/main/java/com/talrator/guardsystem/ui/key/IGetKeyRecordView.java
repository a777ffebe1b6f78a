/*
 * Callbacks a key-record list screen receives: a loaded page of records, or an error code with its
 * message.
 */
package com.talrator.guardsystem.ui.key;

import com.talrator.guardsystem.module.http.entity.GetKeyRecordList;
import com.talrator.guardsystem.ui.IBaseView;

public interface IGetKeyRecordView extends IBaseView {
    void showRecords(GetKeyRecordList records);

    void showError(int errorCode, String errorMsg);
}
