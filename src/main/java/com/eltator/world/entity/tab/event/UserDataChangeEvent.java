/*
 * Carries a new head picture URL and nickname together. The constructor takes headUrl then
 * nickName, both strings, so swapped arguments still compile, and nothing marks which of the two
 * values actually changed.
 */
package com.eltator.world.entity.tab.event;

/**
 * 头像/昵称变化
 */
public class UserDataChangeEvent {

    private String headUrl;
    private String nickName;

    public UserDataChangeEvent(String headUrl, String nickName) {
        this.headUrl = headUrl;
        this.nickName = nickName;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}
