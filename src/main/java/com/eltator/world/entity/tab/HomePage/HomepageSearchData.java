/*
 * Describes one row of a mixed search-result list for a multi-type RecyclerView adapter.
 * getItemType returns adapterType, which the adapter uses to choose the row layout. One bean type
 * from the search-keyword response is held per category, next to an optional title. The type and
 * the filled bean are set independently, so the code that builds rows must keep them consistent.
 */
package com.eltator.world.entity.tab.HomePage;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.eltator.world.entity.tab.HomePage.SearchKeywordJson.DataBean.ActivityListBean;
import com.eltator.world.entity.tab.HomePage.SearchKeywordJson.DataBean.HotLabelListBean;
import com.eltator.world.entity.tab.HomePage.SearchKeywordJson.DataBean.PostsListBean;
import com.eltator.world.entity.tab.HomePage.SearchKeywordJson.DataBean.RightsListBean;
import com.eltator.world.entity.tab.HomePage.SearchKeywordJson.DataBean.RingListBean;
import com.eltator.world.entity.tab.HomePage.SearchKeywordJson.DataBean.TaskListBean;

public class HomepageSearchData implements MultiItemEntity {

    /**
     * The view type reported to the adapter. It defaults to 0 if setAdapterType is never called.
     */
    private int adapterType;
    private String title;
    /**
     * At most one of these category beans is expected to be read for a given type, but nothing
     * here clears the others or enforces that only one is set.
     */
    private RightsListBean rightsListBean;
    private HotLabelListBean hotLabelListBean;
    private PostsListBean postsListBean;
    private ActivityListBean activityListBean;
    private RingListBean ringListBean;
    private TaskListBean taskListBean;

    public RightsListBean getRightsListBean() {
        return rightsListBean;
    }

    public void setRightsListBean(RightsListBean rightsListBean) {
        this.rightsListBean = rightsListBean;
    }

    public HotLabelListBean getHotLabelListBean() {
        return hotLabelListBean;
    }

    public void setHotLabelListBean(HotLabelListBean hotLabelListBean) {
        this.hotLabelListBean = hotLabelListBean;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public PostsListBean getPostsListBean() {
        return postsListBean;
    }

    public void setPostsListBean(PostsListBean postsListBean) {
        this.postsListBean = postsListBean;
    }

    public ActivityListBean getActivityListBean() {
        return activityListBean;
    }

    public void setActivityListBean(ActivityListBean activityListBean) {
        this.activityListBean = activityListBean;
    }

    public RingListBean getRingListBean() {
        return ringListBean;
    }

    public void setRingListBean(RingListBean ringListBean) {
        this.ringListBean = ringListBean;
    }

    public TaskListBean getTaskListBean() {
        return taskListBean;
    }

    public void setTaskListBean(TaskListBean taskListBean) {
        this.taskListBean = taskListBean;
    }

    public int getAdapterType() {
        return adapterType;
    }

    public void setAdapterType(int adapterType) {
        this.adapterType = adapterType;
    }

    /**
     * Returns the same value as getAdapterType. Setting adapterType after the row is in the
     * adapter changes which layout it maps to on the next bind.
     */
    @Override
    public int getItemType() {
        return adapterType;
    }
}
