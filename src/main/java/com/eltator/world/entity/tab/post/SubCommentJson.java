/*
 * Holds the replies under one comment, reusing FirstLevelCommentJson.DataBean as its data, so both
 * comment levels are read through the same type.
 */
package com.eltator.world.entity.tab.post;

import com.eltator.world.entity.tab.BaseJson;

/**
 * 二级评论（回复）列表
 */
public class SubCommentJson extends BaseJson {

    /** 与一级评论列表的分页相同 */
    private FirstLevelCommentJson.DataBean data;

    public FirstLevelCommentJson.DataBean getData() {
        return data;
    }

    public void setData(FirstLevelCommentJson.DataBean data) {
        this.data = data;
    }
}
