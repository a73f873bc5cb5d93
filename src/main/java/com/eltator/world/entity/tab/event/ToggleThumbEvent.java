/*
 * An event carrying a post id, that post's thumb status and its ring id, all as Strings. They are
 * set in the constructor and can each be replaced through setters.
 */
package com.eltator.world.entity.tab.event;

/**
 * 用于接受 或通知 帖子是否点赞的事件
 */
public class ToggleThumbEvent {

    /**
     * 帖子id
     */
    private String postId;
    /**
     * thumbStatus is free text, and nothing in this class limits which values it may hold.
     */
    private String thumbStatus;
    /**
     * ringId
     * */
    private String ringId;

    /**
     * All three parameters are Strings, so swapping two of them still compiles. Callers must keep
     * the order postId, thumbStatus, ringId.
     */
    public ToggleThumbEvent(String postId, String thumbStatus,String ringId) {
        this.postId = postId;
        this.thumbStatus = thumbStatus;
        this.ringId=ringId;
    }

    public String getRingId() {
        return ringId;
    }

    public void setRingId(String ringId) {
        this.ringId = ringId;
    }

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public String getThumbStatus() {
        return thumbStatus;
    }

    public void setThumbStatus(String thumbStatus) {
        this.thumbStatus = thumbStatus;
    }
}
