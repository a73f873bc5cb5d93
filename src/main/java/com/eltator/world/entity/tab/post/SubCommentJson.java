package com.eltator.world.entity.tab.post;

import com.eltator.world.entity.tab.BaseJson;

import java.util.List;

/**
 * 二级评论（回复）列表
 */
public class SubCommentJson extends BaseJson {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private String isLastPage;
        private List<PublishCommentJson.DataBean> list;

        public String getIsLastPage() {
            return isLastPage;
        }

        public void setIsLastPage(String isLastPage) {
            this.isLastPage = isLastPage;
        }

        public List<PublishCommentJson.DataBean> getList() {
            return list;
        }

        public void setList(List<PublishCommentJson.DataBean> list) {
            this.list = list;
        }
    }
}
