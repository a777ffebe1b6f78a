/*
 * Holds one record with a name and mobile, a remark, an int status, an address, uid and _id
 * strings, crts and upts values, and the community it refers to. The community appears twice:
 * community_id as a string and community as a full AccessArea. Nothing here ties the two together.
 */
package com.talrator.guardsystem.module.http.entity;

/**
 * Not Serializable, even though the AccessArea it nests is, and it has no equals override, so
 * instances compare by identity.
 */
public class GetKeyRecord {

    private int status;
    private String remark;
    private String name;
    private String mobile;
    private String community_id;

    /**
     * Set independently of community_id; nothing in this class checks that getCommunity().get_id()
     * equals getCommunity_id().
     */
    private AccessArea community;

    private String address;
    private long crts;
    private String _id;
    private String uid;
    private long upts;

    public void setStatus(int status) {
        this.status = status;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setCommunity_id(String community_id) {
        this.community_id = community_id;
    }

    public void setCommunity(AccessArea community) {
        this.community = community;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCrts(long crts) {
        this.crts = crts;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public void setUpts(long upts) {
        this.upts = upts;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getStatus() {
        return status;
    }

    public String getRemark() {
        return remark;
    }

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getCommunity_id() {
        return community_id;
    }

    public AccessArea getCommunity() {
        return community;
    }

    public String getAddress() {
        return address;
    }

    public long getCrts() {
        return crts;
    }

    public String get_id() {
        return _id;
    }

    public long getUpts() {
        return upts;
    }

    public String getUid() {
        return uid;
    }
}
