/*
 * Holds one authorization record: uid, mobile, reason, crts, upts and expried_at, plus its locks
 * given twice. lock_ids holds plain integers and locks holds full Key objects. Nothing in the
 * class keeps the two lists in step; each is whatever its setter last received.
 */
package com.talrator.guardsystem.module.http.entity;

import java.io.Serializable;
import java.util.List;

/**
 * There is no equals or hashCode override, so two records with the same _id still compare by
 * identity.
 */
public class AuthorizationRecord implements Serializable {

    private String uid;
    private String mobile;
    private String _id;
    private String reason;
    private long upts;
    private long crts;
    private long expried_at;
    private List<Integer> lock_ids;
    /**
     * Each Key must be serializable for the record to serialize. Key implements Serializable, and
     * so does the AccessArea it nests.
     */
    private List<Key> locks;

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

    public List<Key> getLocks() {
        return locks;
    }

    public void setLocks(List<Key> locks) {
        this.locks = locks;
    }
}
