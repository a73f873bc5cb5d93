/*
 * One row of the discovery detail list. getItemType() returns adapterType, so an adapter built on
 * BaseMultiItemQuickRCVAdapter picks each row's layout from this field.
 */
package com.eltator.world.entity.tab.HomePage;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * 发现详情页的一行：1 图片，2 作者信息，3 正文
 */
public class DiscoveryDetailData implements MultiItemEntity {

    private int adapterType;
    /**
     * Image URLs held as a list. DiscoveryDetailJson delivers them as one JSON array string, which
     * has to be parsed into this form.
     */
    private List<String> picUrls;
    private String headUrl;
    private String nickName;
    private String title;
    private String address;
    private String date;
    /**
     * Kept as text, so any check on the follow state compares strings.
     */
    private String followStatus;
    private String content;

    /**
     * Reads the same field as getAdapterType, so setAdapterType alone decides the layout. A row
     * that was never set reports 0, which is none of the types 1 to 3.
     */
    @Override
    public int getItemType() {
        return adapterType;
    }

    public int getAdapterType() {
        return adapterType;
    }

    public void setAdapterType(int adapterType) {
        this.adapterType = adapterType;
    }

    public List<String> getPicUrls() {
        return picUrls;
    }

    public void setPicUrls(List<String> picUrls) {
        this.picUrls = picUrls;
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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getFollowStatus() {
        return followStatus;
    }

    public void setFollowStatus(String followStatus) {
        this.followStatus = followStatus;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
