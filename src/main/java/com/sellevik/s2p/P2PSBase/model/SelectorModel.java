/*
 * Represents one selectable entry: a title, a primary id and a secondary id, an optional drawable
 * id, a selected flag, a clickable flag and a free-form data map. The constructors fill different
 * subsets of these, and any field they leave out keeps its Java default unless a field initializer
 * sets it.
 */
package com.sellevik.s2p.P2PSBase.model;

import com.google.gson.internal.LinkedTreeMap;

import java.util.Map;

public class SelectorModel {
    /**
     * Starts as an empty Gson LinkedTreeMap, which keeps insertion order. setDataMap replaces the
     * map outright and accepts null.
     */
    private Map<String, Object> dataMap = new LinkedTreeMap<>();
    /**
     * Only the (int, String, boolean) constructor or the setter assigns this value, so otherwise
     * it is 0.
     */
    private int drawalbeId;
    private String title;
    private String id;
    /**
     * Only the four- and five-argument id constructors or the setter assign this value, so
     * otherwise it is null.
     */
    private String secondId;
    private boolean isSelect;
    /**
     * Defaults to true. Only the two constructors that take an isClick argument, or the setter,
     * make an entry non-clickable.
     */
    private boolean isClick = true;

    public Map<String, Object> getDataMap() {
        return dataMap;
    }

    public void setDataMap(Map<String, Object> dataMap) {
        this.dataMap = dataMap;
    }

    public SelectorModel() {
    }

    public SelectorModel(int drawalbeId, String title, boolean isSelect) {
        this.drawalbeId = drawalbeId;
        this.title = title;
        this.isSelect = isSelect;
    }

    public SelectorModel(String title, String id, String secondId, boolean isSelect) {
        this.title = title;
        this.id = id;
        this.secondId = secondId;
        this.isSelect = isSelect;
    }

    public SelectorModel(String title, String id, String secondId, boolean isSelect, boolean isClick) {
        this.title = title;
        this.id = id;
        this.isClick = isClick;
        this.secondId = secondId;
        this.isSelect = isSelect;
    }

    public SelectorModel(String title, boolean isSelect) {
        this.title = title;
        this.isSelect = isSelect;
    }

    public SelectorModel(String title, boolean isSelect, String id) {
        this.title = title;
        this.isSelect = isSelect;
        this.id = id;
    }

    public SelectorModel(String title, boolean isSelect, String id, boolean isClick) {
        this.title = title;
        this.isClick = isClick;
        this.isSelect = isSelect;
        this.id = id;
    }

    public boolean isClick() {
        return isClick;
    }

    public void setClick(boolean click) {
        isClick = click;
    }

    public String getSecondId() {
        return secondId;
    }

    public void setSecondId(String secondId) {
        this.secondId = secondId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public int getDrawalbeId() {
        return drawalbeId;
    }

    public void setDrawalbeId(int drawalbeId) {
        this.drawalbeId = drawalbeId;
    }
}
