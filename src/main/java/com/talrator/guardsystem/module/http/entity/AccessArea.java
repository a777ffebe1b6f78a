/*
 * Holds one AccessArea record as plain fields with a getter and setter for each, and takes its
 * identity from the _id string. Two instances are equal when the other one's _id is non-empty and
 * matches this one's. Otherwise equality falls back to object identity, and hashCode follows the
 * same split, so instances behave consistently in hash sets and maps. Being Serializable, an
 * instance can go through Java serialization as a whole.
 */
package com.talrator.guardsystem.module.http.entity;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class AccessArea implements Serializable {

    private int status;
    private int province_id;
    private String name;
    private int city_id;
    private String community_id;
    private int district_id;
    private String address;
    private long crts;
    private String _id;
    private long upts;
    /**
     * The list instance stored here must itself be serializable at runtime, or serializing the
     * whole AccessArea fails.
     */
    private List<Double> geo;

    public void setStatus(int status) {
        this.status = status;
    }

    public void setProvince_id(int province_id) {
        this.province_id = province_id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCity_id(int city_id) {
        this.city_id = city_id;
    }

    public void setCommunity_id(String community_id) {
        this.community_id = community_id;
    }

    public void setDistrict_id(int district_id) {
        this.district_id = district_id;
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

    public void setGeo(List<Double> geo) {
        this.geo = geo;
    }

    public int getStatus() {
        return status;
    }

    public int getProvince_id() {
        return province_id;
    }

    public String getName() {
        return name;
    }

    public int getCity_id() {
        return city_id;
    }

    public String getCommunity_id() {
        return community_id;
    }

    public int getDistrict_id() {
        return district_id;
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

    public List<Double> getGeo() {
        return geo;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof AccessArea) {
            String otherId = ((AccessArea) obj).get_id();
            // Only the other object's _id is checked for emptiness. When it is non-empty and
            // equal, this _id is the same string, so the test gives the same answer from either
            // side. Example: two instances with ids "a1" and "a1" are equal, while two instances
            // with empty ids are equal only when they are the same object.
            if (!TextUtils.isEmpty(otherId) && otherId.equals(get_id())) {
                return true;
            }
        }
        // Object.equals here means identity, which lines up with the identity hash that hashCode
        // uses for instances without an _id.
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        // Matches equals: by _id when there is one, else by identity.
        return TextUtils.isEmpty(get_id()) ? super.hashCode() : get_id().hashCode();
    }
}
