package com.talrator.guardsystem.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.talrator.guardsystem.module.http.entity.UserInfo;
import com.talrator.guardsystem.ui.BaseApplication;

import java.util.HashMap;

/**
 * Parameters sent with the sign-in requests.
 */
public class LoginUtils {

    /**
     * A new map on every call, so callers may add their own entries.
     */
    public static HashMap<String, String> buildCommonParamMap() {
        Context ctx = BaseApplication.getInstance();
        HashMap<String, String> params = new HashMap<>();
        params.put("client", "1");
        params.put("os", "android");
        params.put("appver", PkgUtils.getVersionName(ctx));
        params.put("osver", Build.VERSION.RELEASE);
        params.put("phonemodel", Build.MODEL);
        return params;
    }

    /**
     * The saved user's id signed with MGMD5Util, or "" when no user is saved.
     */
    public static String getSignature() {
        UserInfo userInfo = PersistentData.getUserInfo();
        if (userInfo == null || TextUtils.isEmpty(userInfo.get_id())) {
            return "";
        }
        return MGMD5Util.doubleMd5Hex(userInfo.get_id().getBytes());
    }
}
