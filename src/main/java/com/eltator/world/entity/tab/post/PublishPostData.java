/*
 * A mutable bean gathering the fields of a post to publish: int ids for the city, province, ring,
 * label and the post itself, the post content text, the picture URLs as one String, and a String
 * type.
 */
package com.eltator.world.entity.tab.post;

/**
 * 发帖子的实体类
 */
public class PublishPostData {

    private int cityId;
    /**
     * id reads 0 until set, like every other int field here, so a caller cannot tell an unset id
     * from a real 0.
     */
    private int id;
    private int labelId;
    /**
     * picUrls is a single String, so several pictures must be packed into it by the caller; this
     * class neither splits nor joins them.
     */
    private String picUrls;
    private String postsContent;
    private int provinceId;
    private int ringId;
    /**
     * type is free text, and nothing here restricts its value.
     */
    private String type;

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getLabelId() {
        return labelId;
    }

    public void setLabelId(int labelId) {
        this.labelId = labelId;
    }

    public String getPicUrls() {
        return picUrls;
    }

    public void setPicUrls(String picUrls) {
        this.picUrls = picUrls;
    }

    public String getPostsContent() {
        return postsContent;
    }

    public void setPostsContent(String postsContent) {
        this.postsContent = postsContent;
    }

    public int getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(int provinceId) {
        this.provinceId = provinceId;
    }

    public int getRingId() {
        return ringId;
    }

    public void setRingId(int ringId) {
        this.ringId = ringId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
