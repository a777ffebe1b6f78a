package com.talrator.guardsystem.module.http.entity;

import java.io.Serializable;

/**
 * The signed-in user. Serializable, because BaseActivity keeps it in the saved instance state.
 */
public class UserInfo implements Serializable {
    private String _id;
    private String mobile;

    public String get_id() {
        return _id;
    }

    /**
     * The mobile number with its middle four digits masked, e.g. 13800001234 gives 138****1234.
     */
    public String getHidePhone() {
        if (mobile == null || mobile.length() < 11) {
            return mobile;
        }
        return mobile.substring(0, 3) + "****" + mobile.substring(7);
    }
}
