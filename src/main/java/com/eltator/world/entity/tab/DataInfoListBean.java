/*
 * One launch-ad entry: an id plus an image reference. It is Serializable, so it can be carried in
 * an Intent or a Bundle.
 */
package com.eltator.world.entity.tab;

import java.io.Serializable;

/**
 * 启动广告
 */
public class DataInfoListBean implements Serializable {

    private String id;
    private String img;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
