package com.eltator.world.entity.tab.HomePage;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.eltator.world.entity.tab.post.PostDetailDetailJson;
import com.eltator.world.entity.tab.post.PublishCommentJson;

import java.util.List;

/**
 * 帖子详情页的一行：1 图片，2 作者信息，3 操作栏（dataBean），4 尾部，5 评论（listBean）
 */
public class PostDetailData implements MultiItemEntity {

    private int adapterType;
    private List<String> picUrls;
    private String headUrl;
    private String nickName;
    private String title;
    private String address;
    private String date;
    private String followStatus;
    private String isUser;
    private String userType;
    private PostDetailDetailJson.DataBean dataBean;
    private PublishCommentJson.DataBean listBean;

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

    public String getIsUser() {
        return isUser;
    }

    public void setIsUser(String isUser) {
        this.isUser = isUser;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public PostDetailDetailJson.DataBean getDataBean() {
        return dataBean;
    }

    public void setDataBean(PostDetailDetailJson.DataBean dataBean) {
        this.dataBean = dataBean;
    }

    public PublishCommentJson.DataBean getListBean() {
        return listBean;
    }

    public void setListBean(PublishCommentJson.DataBean listBean) {
        this.listBean = listBean;
    }
}
