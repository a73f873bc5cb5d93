/*
 * Plain holder for one destination entry: a name, its own id and parent id, a hot flag and a list
 * of MultiIdBean children, with getters and setters and no logic.
 */
package com.eltator.world.entity.tab.travel_manager;

import java.util.List;

public class TargetAdapterData {
    private String destinationName;
    /**
     * A primitive, so it reads false until setHotDestination(true) is called; the setter name
     * drops the is prefix.
     */
    private boolean isHotDestination;
    private String parentId;
    private String id;
    private List<MultiIdBean> children;

    public String getDestinationName() {
        return destinationName;
    }

    public void setDestinationName(String destinationName) {
        this.destinationName = destinationName;
    }

    public boolean isHotDestination() {
        return isHotDestination;
    }

    public void setHotDestination(boolean hotDestination) {
        isHotDestination = hotDestination;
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

    public List<MultiIdBean> getChildren() {
        return children;
    }

    public void setChildren(List<MultiIdBean> children) {
        this.children = children;
    }
}
