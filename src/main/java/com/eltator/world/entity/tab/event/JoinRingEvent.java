/*
 * An event carrying a ring id and a join flag. Both are set by the constructor and can be replaced
 * later through setters.
 */
package com.eltator.world.entity.tab.event;

public class JoinRingEvent {


    /**
     * ringId
     */
    private String ringId;
    private boolean isJoin;

    /**
     * The boolean field is read with isJoin() and written with setJoin().
     */
    public JoinRingEvent(String ringId,boolean isJoin) {
        this.ringId = ringId;
        this.isJoin =isJoin;
    }

    public String getRingId() {
        return ringId;
    }

    public void setRingId(String ringId) {
        this.ringId = ringId;
    }

    public boolean isJoin() {
        return isJoin;
    }

    public void setJoin(boolean join) {
        isJoin = join;
    }
}
