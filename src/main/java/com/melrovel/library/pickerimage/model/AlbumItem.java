/*
 * Holds one album for the album list: the cover image's media id and paths, the album name and its
 * images. Being Serializable, it can travel in a Bundle.
 */
package com.melrovel.library.pickerimage.model;

import java.io.Serializable;
import java.util.List;

/**
 * 相册：封面取第一张图片
 */
public class AlbumItem implements Serializable {

    private int imageId;//封面图片的媒体库id
    private String filePath;//封面 "file://" + 绝对路径
    private String absolutePath;//封面绝对路径
    private String albumName;//相册名
    /**
     * PickImageActivity copies this list into an ArrayList for the grid's arguments and passes it
     * on when switching albums.
     */
    private List<ImageItem> list;//相册内的图片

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

    public void setAbsolutePath(String absolutePath) {
        this.absolutePath = absolutePath;
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public List<ImageItem> getList() {
        return list;
    }

    public void setList(List<ImageItem> list) {
        this.list = list;
    }
}
