/*
 * Holds one Key record: lock_id, name, status, an is_temporary int, a community given both as an
 * id string and as an AccessArea, several bluetooth, cpu and version strings, geo, crts and upts.
 * Identity rests on the _id string alone: equals compares _id values and hashCode hashes _id. As a
 * result, a hash set of keys keeps only one entry per _id, even when the entries' other fields
 * differ. Key and AccessArea are both Serializable, so a key and its community go through Java
 * serialization together.
 */
package com.talrator.guardsystem.module.http.entity;

import java.io.Serializable;
import java.util.List;

public class Key implements Serializable {

    private int status;
    private String name;
    /**
     * Kept as an int rather than a boolean. The class gives no meaning to its values and only
     * stores what the setter receives.
     */
    private int is_temporary;
    private int lock_id;
    private String community_id;
    /**
     * The nested AccessArea has its own _id-based equals, but Key.equals ignores it and looks only
     * at this Key's _id.
     */
    private AccessArea community;
    private String bluetooth;
    private String cpu_version;
    private String bluetooth_version;
    private String version;
    private String address;
    private long crts;
    private String bluetooth_macaddr;
    private String _id;
    private long upts;
    private String cpu;
    private String lock_version;
    private List<Integer> geo;

    public void setLock_version(String lock_version) {
        this.lock_version = lock_version;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIs_temporary(int is_temporary) {
        this.is_temporary = is_temporary;
    }

    public void setLock_id(int lock_id) {
        this.lock_id = lock_id;
    }

    public void setCommunity_id(String community_id) {
        this.community_id = community_id;
    }

    public void setCommunity(AccessArea community) {
        this.community = community;
    }

    public void setBluetooth(String bluetooth) {
        this.bluetooth = bluetooth;
    }

    public void setCpu_version(String cpu_version) {
        this.cpu_version = cpu_version;
    }

    public void setBluetooth_macaddr(String bluetooth_macaddr) {
        this.bluetooth_macaddr = bluetooth_macaddr;
    }

    public void setBluetooth_version(String bluetooth_version) {
        this.bluetooth_version = bluetooth_version;
    }

    public void setVersion(String version) {
        this.version = version;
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

    public void setCpu(String cpu) {
        this.cpu = cpu;
    }

    public void setGeo(List<Integer> geo) {
        this.geo = geo;
    }

    public String getLock_version() {
        return lock_version;
    }

    public int getStatus() {
        return status;
    }

    public String getName() {
        return name;
    }

    public int getIs_temporary() {
        return is_temporary;
    }

    public int getLock_id() {
        return lock_id;
    }

    public String getCommunity_id() {
        return community_id;
    }

    public AccessArea getCommunity() {
        return community;
    }

    public String getBluetooth() {
        return bluetooth;
    }

    public String getCpu_version() {
        return cpu_version;
    }

    public String getBluetooth_macaddr() {
        return bluetooth_macaddr;
    }

    public String getBluetooth_version() {
        return bluetooth_version;
    }

    public String getVersion() {
        return version;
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

    public String getCpu() {
        return cpu;
    }

    public List<Integer> getGeo() {
        return geo;
    }

    @Override
    public boolean equals(Object obj) {
        // Example: keys with _id "k1" and "k1" are equal even if their lock_id values differ. A
        // non-Key argument, or null, is unequal because instanceof fails.
        if (obj instanceof Key) {
            if (((Key) obj).get_id().equals(get_id())) {
                return true;
            }
        }

        return false;
    }

    @Override
    public int hashCode() {
        // A null _id maps to 0 rather than being dereferenced. Equal _id strings give equal
        // hashes, which matches equals.
        return get_id() == null ? 0 : get_id().hashCode();
    }
}
