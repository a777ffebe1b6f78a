/*
 * Holds the applys list of GetKeyRecord entries with the previous_cursor and next_cursor strings
 * beside it. No field is initialised, so each getter returns null until its setter has run.
 */
package com.talrator.guardsystem.module.http.entity;

import java.util.List;

public class GetKeyRecordList {
    private String previous_cursor;
    private String next_cursor;
    private List<GetKeyRecord> applys;

    public void setPrevious_cursor(String previous_cursor) {
        this.previous_cursor = previous_cursor;
    }

    public void setNext_cursor(String next_cursor) {
        this.next_cursor = next_cursor;
    }

    public void setApplys(List<GetKeyRecord> applys) {
        this.applys = applys;
    }

    public String getPrevious_cursor() {
        return previous_cursor;
    }

    public String getNext_cursor() {
        return next_cursor;
    }

    public List<GetKeyRecord> getApplys() {
        return applys;
    }

}
