/*
 * Holds one image from the gallery or camera: its media id, two forms of its path, file size and a
 * chosen flag. It is Serializable so lists of it can be returned through intent extras as
 * photo_list.
 */
package com.melrovel.library.pickerimage.model;

import java.io.Serializable;

/**
 * 图库中的一张图片
 */
public class ImageItem implements Serializable {

    /**
     * PickImageActivity matches selections by this id, so two items with the same id count as one
     * image; items built for camera photos keep 0.
     */
    private int imageId;//媒体库id
    private String filePath;//"file://" + 绝对路径
    private String absolutePath;//绝对路径
    private long size;//文件大小
    /**
     * The same ImageItem objects are toggled by ImageAdapter and PickImageActivity and held in
     * selectedImages, so a change here is seen by all of them.
     */
    private boolean choose;//是否选中

    public int getImageId() {
        return imageId;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getAbsolutePath() {
        return absolutePath;
    }

    public void setAbsolutePath(String absolutePath) {
        this.absolutePath = absolutePath;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public boolean isChoose() {
        return choose;
    }

    public void setChoose(boolean choose) {
        this.choose = choose;
    }
}
