/*
 * Wraps the reply to posting a comment: data is a DataBean that adds nothing to
 * FirstLevelCommentJson.DataBean.ListBean, so it has exactly that entry's fields and accessors.
 */
package com.eltator.world.entity.tab.post;

import com.eltator.world.entity.tab.BaseJson;

/**
 * 发表评论的返回；DataBean 也是评论列表的元素
 */
public class PublishCommentJson extends BaseJson {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * 一条评论；subListBeans 是它下面的回复（字段同评论列表的 ListBean）
     */
    public static class DataBean extends FirstLevelCommentJson.DataBean.ListBean {
    }
}
