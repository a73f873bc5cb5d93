/*
 * Describes one selectable destination option that keeps its parent id, so options can be grouped
 * under the parent they came from. Serializable lets Java serialization pass a whole selection.
 */
package com.eltator.world.entity.tab.travel_manager;

import java.io.Serializable;

/**
 * 带父 id 的选项（目的地）；select 表示是否已选
 */
public class MultiIdBean implements Serializable {

    private String parentId;
    private String id;
    private String value;
    /**
     * Starts false because the constructor leaves it unset; setSelect flips it as options are
     * picked.
     */
    private boolean select;

    public MultiIdBean(String parentId, String id, String value) {
        this.parentId = parentId;
        this.id = id;
        this.value = value;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
