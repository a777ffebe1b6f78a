/*
 * Callbacks that report the outcome of a visitor authorization request to the screen: either the
 * success data or a failure code and message.
 */
package com.talrator.guardsystem.ui.authorization;

import com.talrator.guardsystem.module.http.entity.VisitorAuthorizationSuccess;
import com.talrator.guardsystem.ui.IBaseView;

public interface IVisitorAuthorizationView extends IBaseView{
    void showSuccess(VisitorAuthorizationSuccess data);
    void showLoadError(int code, String msg);
}
