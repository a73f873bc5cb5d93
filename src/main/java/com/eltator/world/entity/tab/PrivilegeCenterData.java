/*
 * Holds one row of a multi-type privilege-center list. adapterType is the view type returned to
 * the adapter, and the other fields carry data that only some row types need: text, a colour
 * string, rights or banner lists, or a chosen-rights record. titleType is a second integer stored
 * apart from adapterType, and getItemType does not use it.
 */
package com.eltator.world.entity.tab;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.eltator.world.entity.tab.privilege.ChosenRightsJson;
import com.eltator.world.entity.tab.privilege.PrivilegePageInfoJson;
import com.eltator.world.entity.tab.user.MemberGrowthJson;

import java.util.List;

public class PrivilegeCenterData implements MultiItemEntity {
    private int titleType;
    private String content;
    /**
     * Stored as raw text; nothing here checks or parses the colour format, so a bad string fails
     * only where it is parsed.
     */
    private String backgroundColorStr;
    /**
     * List references are stored as given, so the row shares them with the code that built it.
     */
    private List<MemberGrowthJson.DataBean.HasRightsListBean> hasRightsListBeans;
    private List<PrivilegePageInfoJson.DataBean.BannerListBean> bannerListBeans;
    /**
     * Has no plain getter; it can only be read through getItemType().
     */
    private int adapterType;
    private ChosenRightsJson.DataBean dataBean;

    public String getBackgroundColorStr() {
        return backgroundColorStr;
    }

    public void setBackgroundColorStr(String backgroundColorStr) {
        this.backgroundColorStr = backgroundColorStr;
    }

    public ChosenRightsJson.DataBean getDataBean() {
        return dataBean;
    }

    public void setDataBean(ChosenRightsJson.DataBean dataBean) {
        this.dataBean = dataBean;
    }

    public int getTitleType() {
        return titleType;
    }

    public void setTitleType(int titleType) {
        this.titleType = titleType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<MemberGrowthJson.DataBean.HasRightsListBean> getHasRightsListBeans() {
        return hasRightsListBeans;
    }

    public void setHasRightsListBeans(List<MemberGrowthJson.DataBean.HasRightsListBean> hasRightsListBeans) {
        this.hasRightsListBeans = hasRightsListBeans;
    }

    public List<PrivilegePageInfoJson.DataBean.BannerListBean> getBannerListBeans() {
        return bannerListBeans;
    }

    public void setBannerListBeans(List<PrivilegePageInfoJson.DataBean.BannerListBean> bannerListBeans) {
        this.bannerListBeans = bannerListBeans;
    }

    /**
     * This must be set before the row reaches the adapter, or the row reports view type 0.
     */
    public void setAdapterType(int adapterType) {
        this.adapterType = adapterType;
    }

    @Override
    public int getItemType() {
        return adapterType;
    }
}
