/*
 * A response model extending BaseJson whose data is a flat list of
 * BannerJson.DataBean.BannerListBean entries, the banner item type from the HomePage package.
 */
package com.eltator.world.entity.tab.privilege;

import com.eltator.world.entity.tab.BaseJson;
import com.eltator.world.entity.tab.HomePage.BannerJson;

import java.util.List;

public class WelfareBannerJson extends BaseJson {

    /**
     * data stays null until it is set, and the getter returns the list itself, not a copy.
     */
    private List<BannerJson.DataBean.BannerListBean> data;

    public List<BannerJson.DataBean.BannerListBean> getData() {
        return data;
    }

    public void setData(List<BannerJson.DataBean.BannerListBean> data) {
        this.data = data;
    }
}
