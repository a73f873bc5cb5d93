/*
 * Response wrapper for home search. BaseJson supplies the status, and data groups the matches into
 * six lists: posts, rings, hot labels, activities, tasks and rights. The first five item types are
 * plain holders with string fields. The rights item reuses ChosenRightsJson.DataBean unchanged.
 */
package com.eltator.world.entity.tab.HomePage;

import com.eltator.world.entity.tab.BaseJson;
import com.eltator.world.entity.tab.privilege.ChosenRightsJson;

import java.util.List;

/**
 * 首页搜索结果
 */
public class SearchKeywordJson extends BaseJson {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Each of the six lists is null until set, so a section has to handle null as well as
         * empty. Nothing here links the lists' sizes to one another.
         */
        private List<PostsListBean> postsList;
        private List<RingListBean> ringList;
        private List<HotLabelListBean> hotLabelList;
        private List<ActivityListBean> activityList;
        private List<TaskListBean> taskList;
        /**
         * Its items are RightsListBean, which adds nothing to ChosenRightsJson.DataBean, so they
         * can be passed to code written for chosen-rights items.
         */
        private List<RightsListBean> rightsList;

        public List<PostsListBean> getPostsList() {
            return postsList;
        }

        public void setPostsList(List<PostsListBean> postsList) {
            this.postsList = postsList;
        }

        public List<RingListBean> getRingList() {
            return ringList;
        }

        public void setRingList(List<RingListBean> ringList) {
            this.ringList = ringList;
        }

        public List<HotLabelListBean> getHotLabelList() {
            return hotLabelList;
        }

        public void setHotLabelList(List<HotLabelListBean> hotLabelList) {
            this.hotLabelList = hotLabelList;
        }

        public List<ActivityListBean> getActivityList() {
            return activityList;
        }

        public void setActivityList(List<ActivityListBean> activityList) {
            this.activityList = activityList;
        }

        public List<TaskListBean> getTaskList() {
            return taskList;
        }

        public void setTaskList(List<TaskListBean> taskList) {
            this.taskList = taskList;
        }

        public List<RightsListBean> getRightsList() {
            return rightsList;
        }

        public void setRightsList(List<RightsListBean> rightsList) {
            this.rightsList = rightsList;
        }

        /**
         * A post hit. Its text fields are named postsTitle and postsContent, not the
         * recommendTitle and recommendContent used by the discovery beans.
         */
        public static class PostsListBean {

            private String id;
            /**
             * Kept as text, so any branch on the post type compares strings.
             */
            private String type;
            private String postsTitle;
            private String postsContent;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public String getPostsTitle() {
                return postsTitle;
            }

            public void setPostsTitle(String postsTitle) {
                this.postsTitle = postsTitle;
            }

            public String getPostsContent() {
                return postsContent;
            }

            public void setPostsContent(String postsContent) {
                this.postsContent = postsContent;
            }
        }

        /**
         * A ring hit with its title, main picture and theme text. mainPic is a single string.
         */
        public static class RingListBean {

            private String id;
            private String title;
            private String mainPic;
            private String themeContent;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getMainPic() {
                return mainPic;
            }

            public void setMainPic(String mainPic) {
                this.mainPic = mainPic;
            }

            public String getThemeContent() {
                return themeContent;
            }

            public void setThemeContent(String themeContent) {
                this.themeContent = themeContent;
            }
        }

        /**
         * A hot label hit: just an id and the label text.
         */
        public static class HotLabelListBean {

            private String id;
            private String labelName;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getLabelName() {
                return labelName;
            }

            public void setLabelName(String labelName) {
                this.labelName = labelName;
            }
        }

        /**
         * An activity hit: just an id and its name.
         */
        public static class ActivityListBean {

            private String id;
            private String activityName;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getActivityName() {
                return activityName;
            }

            public void setActivityName(String activityName) {
                this.activityName = activityName;
            }
        }

        /**
         * A task hit with its name, detail text and main picture, all held as strings.
         */
        public static class TaskListBean {

            private String id;
            private String taskName;
            private String taskDetail;
            private String taskMainPic;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getTaskName() {
                return taskName;
            }

            public void setTaskName(String taskName) {
                this.taskName = taskName;
            }

            public String getTaskDetail() {
                return taskDetail;
            }

            public void setTaskDetail(String taskDetail) {
                this.taskDetail = taskDetail;
            }

            public String getTaskMainPic() {
                return taskMainPic;
            }

            public void setTaskMainPic(String taskMainPic) {
                this.taskMainPic = taskMainPic;
            }
        }

        /** 同精选权益列表的一项 */
        public static class RightsListBean extends ChosenRightsJson.DataBean {
        }
    }
}
