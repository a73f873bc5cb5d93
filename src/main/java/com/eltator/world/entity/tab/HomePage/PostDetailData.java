/*
 * One row of the post detail list. It builds on DiscoveryDetailData, so getItemType() still
 * returns adapterType and the inherited image and author fields stay available. The extra fields
 * add the viewer and author markers, the whole post data and a single comment.
 */
package com.eltator.world.entity.tab.HomePage;

import com.eltator.world.entity.tab.post.PostDetailDetailJson;
import com.eltator.world.entity.tab.post.PublishCommentJson;

/**
 * 帖子详情页的一行：1 图片，2 作者信息，3 操作栏（dataBean），4 尾部，5 评论（listBean）；
 * 图片与作者信息的字段同发现详情页的行（content 不用）
 */
public class PostDetailData extends DiscoveryDetailData {

    private String isUser;
    private String userType;
    /**
     * The post detail response's data, attached to the action-bar row.
     */
    private PostDetailDetailJson.DataBean dataBean;
    /**
     * A single comment item, null on any row where it was not set.
     */
    private PublishCommentJson.DataBean listBean;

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
