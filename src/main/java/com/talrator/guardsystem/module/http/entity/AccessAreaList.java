/*
 * Holds one list of AccessArea entries in communitys, together with the previous_cursor and
 * next_cursor strings that accompany it. No field is initialised, so each getter returns null
 * until its setter has run.
 */
package com.talrator.guardsystem.module.http.entity;

import java.util.List;

public class AccessAreaList{
    private String previous_cursor;
    private String next_cursor;
    private List<AccessArea> communitys;

    public void setPrevious_cursor(String previous_cursor) {
        this.previous_cursor = previous_cursor;
    }

    public void setNext_cursor(String next_cursor) {
        this.next_cursor = next_cursor;
    }

    public void setCommunitys(List<AccessArea> communitys) {
        this.communitys = communitys;
    }

    public String getPrevious_cursor() {
        return previous_cursor;
    }

    public String getNext_cursor() {
        return next_cursor;
    }

    public List<AccessArea> getCommunitys() {
        return communitys;
    }

}
