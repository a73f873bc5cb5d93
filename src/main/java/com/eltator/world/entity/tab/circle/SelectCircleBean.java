/*
 * Holds one row of a multi-type circle-selection list. getItemType returns adapterType so the
 * adapter can choose a layout. Depending on the row, it carries a title, one of the user's own
 * circles, a list of hot circles or a list of queried circles, each reused straight from its
 * response type. Nothing links the type to the field that is filled, so the code that builds rows
 * has to keep them matched.
 */
package com.eltator.world.entity.tab.circle;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.eltator.world.entity.tab.user.MyCircleJson;

import java.util.List;

public class SelectCircleBean implements MultiItemEntity {

    /**
     * Defaults to 0, so a row whose type is never set reports view type 0 to the adapter.
     */
    private int adapterType;
    private String title;

    private MyCircleJson.DataBean.ListBean myCircleBean;
    /**
     * These lists are stored by reference, so a row shares them with the response objects they
     * came from.
     */
    private List<HotCircleJson.DataBean.ListBean> hotCircleBeans;
    private List<QueryCircleJson.DataBean.ListBean> queryListBeans;

    public int getAdapterType() {
        return adapterType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public MyCircleJson.DataBean.ListBean getMyCircleBean() {
        return myCircleBean;
    }

    public void setMyCircleBean(MyCircleJson.DataBean.ListBean myCircleBean) {
        this.myCircleBean = myCircleBean;
    }

    public List<HotCircleJson.DataBean.ListBean> getHotCircleBeans() {
        return hotCircleBeans;
    }

    public void setHotCircleBeans(List<HotCircleJson.DataBean.ListBean> hotCircleBeans) {
        this.hotCircleBeans = hotCircleBeans;
    }

    public List<QueryCircleJson.DataBean.ListBean> getQueryListBeans() {
        return queryListBeans;
    }

    public void setQueryListBeans(List<QueryCircleJson.DataBean.ListBean> queryListBeans) {
        this.queryListBeans = queryListBeans;
    }

    public void setAdapterType(int adapterType) {
        this.adapterType = adapterType;
    }

    /**
     * Returns the same field as getAdapterType; both read adapterType.
     */
    @Override
    public int getItemType() {
        return adapterType;
    }
}
