/*
 * Pairs a name with a values string, both set at construction but left public and writable
 * afterwards.
 */
package com.talrator.guardsystem.module.http.entity;

public class BottomListData {
    public String name;//选项名称
    public String values;
    public BottomListData(String name, String values) {
        this.name = name;
        this.values = values;
    }
}
