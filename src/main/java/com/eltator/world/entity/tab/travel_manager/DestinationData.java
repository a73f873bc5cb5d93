/*
 * Pairs a destination id with its display name for the set of destinations a manager covers.
 */
package com.eltator.world.entity.tab.travel_manager;

/**
 * 管家擅长的目的地（以 JSON 数组提交）
 */
public class DestinationData {

    private String id;
    private String destinationName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDestinationName() {
        return destinationName;
    }

    public void setDestinationName(String destinationName) {
        this.destinationName = destinationName;
    }
}
