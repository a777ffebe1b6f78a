package com.talrator.guardsystem.ui.key;

import com.talrator.guardsystem.ui.IBaseView;

/**
 * Callbacks for the key request screen: load keys or report a failure.
 */
public interface IGetKeyView extends IBaseView {
    void loadKeys();

    void showError(int errorCode, String errorMsg);
}
