/*
 * Holds a single comment record under the shared base response fields. That record uses the same
 * nested type as each entry of the comment list, so one comment can go through the same code as
 * list items.
 */
package com.eltator.world.entity.tab.HomePage;

import com.eltator.world.entity.tab.BaseJson;

public class DiscoveryCommentJson extends BaseJson {

    /**
     * May be null if the response has no such object; nothing here sets a default.
     */
    private DiscoveryCommentListJson.DataBean.ListBean data;

    public DiscoveryCommentListJson.DataBean.ListBean getData() {
        return data;
    }

    public void setData(DiscoveryCommentListJson.DataBean.ListBean data) {
        this.data = data;
    }
}
