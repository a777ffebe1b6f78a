/*
 * Holds the temporary_accesses list of AuthorizationRecord together with the previous_cursor and
 * next_cursor strings beside it. Unlike the records it carries, this wrapper is not Serializable,
 * so only the records themselves, not the wrapper, can go through Java serialization.
 */
package com.talrator.guardsystem.module.http.entity;

import java.util.List;

public class AuthorizationRecordList {
    private String previous_cursor;
    private String next_cursor;
    private List<AuthorizationRecord> temporary_accesses;

    public void setPrevious_cursor(String previous_cursor) {
        this.previous_cursor = previous_cursor;
    }

    public void setNext_cursor(String next_cursor) {
        this.next_cursor = next_cursor;
    }

    public void setTemporary_accesses(List<AuthorizationRecord> temporary_accesses) {
        this.temporary_accesses = temporary_accesses;
    }

    public String getPrevious_cursor() {
        return previous_cursor;
    }

    public String getNext_cursor() {
        return next_cursor;
    }

    public List<AuthorizationRecord> getTemporary_accesses() {
        return temporary_accesses;
    }

}
