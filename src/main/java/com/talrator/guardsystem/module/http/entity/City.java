/*
 * Holds one city entry: a numeric _id and pid, a name, an int type and a province string, each
 * with plain accessors. No equals is overridden, so two City objects with the same _id are still
 * distinct; matching entries means comparing their get_id() values.
 */
package com.talrator.guardsystem.module.http.entity;

import java.io.Serializable;

public class City implements Serializable{

    private int _id;
    private int pid;
    private String name;
    private int type;
    private String province;

    public void setProvince(String province) {
        this.province = province;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProvince() {
        return province;
    }

    public int getType() {
        return type;
    }

    public int get_id() {
        return _id;
    }

    public int getPid() {
        return pid;
    }

    public String getName() {
        return name;
    }
}
