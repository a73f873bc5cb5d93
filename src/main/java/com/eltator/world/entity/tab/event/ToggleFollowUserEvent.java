/*
 * Carries a user id and that user's new follow status, both as strings. A receiver matches the
 * user with equals on the id and reads the status as text, not as a boolean.
 */
package com.eltator.world.entity.tab.event;

/**
 * 关注/取消关注用户；followStatus "1" 已关注，"0" 未关注
 */
public class ToggleFollowUserEvent {

    private String userId;
    private String followStatus;

    public ToggleFollowUserEvent(String userId, String followStatus) {
        this.userId = userId;
        this.followStatus = followStatus;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getFollowStatus() {
        return followStatus;
    }

    public void setFollowStatus(String followStatus) {
        this.followStatus = followStatus;
    }
}
