/*
 * Describes one row of a customized-product detail list for a multi-type adapter: getItemType
 * returns adapterType, which selects the manager introduction, price or image layout.
 */
package com.eltator.world.entity.tab.travel_manager;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 定制产品详情的一行：1 管家介绍（html），2 价格，3 图片
 */
public class CustomizedProductData implements MultiItemEntity {

    /**
     * Defaults to 0, which matches none of the row types 1 to 3, so set it before adding the row.
     */
    private int adapterType;
    private String content;
    private String imageUrl;

    @Override
    public int getItemType() {
        return adapterType;
    }

    public int getAdapterType() {
        return adapterType;
    }

    public void setAdapterType(int adapterType) {
        this.adapterType = adapterType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
