/*
 * Models a response envelope that extends BaseJson and carries a single
 * UserPurchaseJson.DataBean.ListBean record as its data, null until set.
 */
package com.eltator.world.entity.tab.travel_manager;

import com.eltator.world.entity.tab.BaseJson;

public class PurchaseDetailJson extends BaseJson{

    private UserPurchaseJson.DataBean.ListBean data;

    public UserPurchaseJson.DataBean.ListBean getData() {
        return data;
    }

    public void setData(UserPurchaseJson.DataBean.ListBean data) {
        this.data = data;
    }

}
