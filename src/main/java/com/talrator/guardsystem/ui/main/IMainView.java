/*
 * Callbacks the main screen receives from its presenter: an access token ready for a chosen key, a
 * Bluetooth failure, the loaded key list or its error, and the unlock outcome as success,
 * cancellation or error. The version check and download callbacks are inherited from
 * IVersionCheckView.
 */
package com.talrator.guardsystem.ui.main;

import com.talrator.guardsystem.module.http.entity.AccessTokenInfo;
import com.talrator.guardsystem.module.http.entity.Key;
import com.talrator.guardsystem.module.http.entity.KeyList;
import com.talrator.guardsystem.ui.IBaseView;

import java.util.ArrayList;

public interface IMainView extends IBaseView, IVersionCheckView {

    void onAccessTokenReady(Key key, AccessTokenInfo accessTokenInfo);

    void onBluetoothFailed(int errorCode, String errorMsg);

    void onKeyListLoaded(ArrayList<KeyList> keyLists);

    void onKeyListError(int errorCode, String errorMsg);

    void onUnlockSuccess();

    void onUnlockCancelled();

    void onUnlockError(int errorCode, String errorMsg);
}
