/*
 * Plain holder for one local video's path, duration, added time and file name, filled through its
 * setters; only the path and the duration have getters.
 */
package com.eltator.world.utils.media;

/**
 * 本地视频信息，由 VideoUtils.loadVideos 从媒体库读出
 */

public class VideoEntity {
    /**
     * 视频文件的绝对路径
     */
    private String videoPath;
    /**
     * 时长，单位毫秒
     */
    private long duration;
    /**
     * 媒体库的添加时间（DATE_ADDED 原样，单位秒）
     */
    private String createTime;
    /**
     * 文件名
     */
    private String videoName;

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }
}
