/*
 * Holds the same uid, mobile, _id, reason, crts, upts, expried_at and lock_ids values as
 * AuthorizationRecord, but without a list of full Key objects, so only lock ids are available. It
 * is Serializable, and its fields are Strings, longs and a list of Integer, so serialization only
 * needs the stored list instance to be serializable.
 */
package com.talrator.guardsystem.module.http.entity;

import java.io.Serializable;
import java.util.List;

public class VisitorAuthorizationSuccess implements Serializable {
    private String uid;
    private String mobile;
    private String _id;
    private String reason;
    private long crts;
    private long expried_at;
    private long upts;
    /**
     * Integer ids only, with no Key objects. The class also has no equals override, so two
     * instances with the same _id compare by identity.
     */
    private List<Integer> lock_ids;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public long getCrts() {
        return crts;
    }

    public void setCrts(long crts) {
        this.crts = crts;
    }

    public long getExpried_at() {
        return expried_at;
    }

    public void setExpried_at(long expried_at) {
        this.expried_at = expried_at;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public long getUpts() {
        return upts;
    }

    public void setUpts(long upts) {
        this.upts = upts;
    }

    public List<Integer> getLock_ids() {
        return lock_ids;
    }

    public void setLock_ids(List<Integer> lock_ids) {
        this.lock_ids = lock_ids;
    }
}
