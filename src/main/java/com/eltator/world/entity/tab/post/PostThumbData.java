/*
 * A mutable bean identifying a post by its int ring id and int post id; both read 0 until set.
 */
package com.eltator.world.entity.tab.post;

/**
 * 帖子的点赞 接口
 */

public class PostThumbData {
    /**
     * 圈子id
     */
    private int ringId;
    /**
     * 帖子id
     */
    private int ringPostsId;

    public int getRingId() {
        return ringId;
    }

    public void setRingId(int ringId) {
        this.ringId = ringId;
    }

    public int getRingPostsId() {
        return ringPostsId;
    }

    public void setRingPostsId(int ringPostsId) {
        this.ringPostsId = ringPostsId;
    }



}
