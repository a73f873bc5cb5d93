/*
 * Describes one cell of the photo grid on the publish page; getItemType returns adapterType, which
 * the BaseRecyclerViewAdapterHelper multi-type adapter uses to pick the cell's layout.
 */
package com.eltator.world.entity.tab.post;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 发布页的图片格子：类型 1 是添加按钮，类型 2 是一张图片（本地路径或服务器地址）
 */
public class AddPhotoBean implements MultiItemEntity {

    /**
     * An int with no initializer, so a bean whose type is never set reports 0.
     */
    private int adapterType;
    private String imagePath;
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

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
