package com.talrator.guardsystem.ui.key;

import com.talrator.guardsystem.ui.IBaseView;

/**
 * Callbacks for the key request screen: the request went through, or a failure.
 */
public interface IGetKeyView extends IBaseView {
    void onSubmitComplete();

    void showError(int errorCode, String errorMsg);
}
