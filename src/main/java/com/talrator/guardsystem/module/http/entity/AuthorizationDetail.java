/*
 * Holds the owner, guest and useful* values as public String fields plus one list of strings, all
 * read and written directly without accessors.
 */
package com.talrator.guardsystem.module.http.entity;

import java.util.List;

/**
 * 授权详情
 */

public class AuthorizationDetail {
    public String ownerName;
    public String ownerPhone;
    public String guestPhone;
    public String usefulEndAt;
    public String usefulArea;
    public List<String> usefulGuardList;
    public String guestReason;

}
