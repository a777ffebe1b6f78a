/*
 * Callbacks for the key list screen: the fetched groups of keys, or an error code with its
 * message.
 */
package com.talrator.guardsystem.ui.key;

import com.talrator.guardsystem.module.http.entity.KeyList;
import com.talrator.guardsystem.ui.IBaseView;

import java.util.ArrayList;

public interface IMyKeyListView extends IBaseView {
    void showKeyList(ArrayList<KeyList> keyList);

    void showError(int errorCode, String errorMsg);
}
