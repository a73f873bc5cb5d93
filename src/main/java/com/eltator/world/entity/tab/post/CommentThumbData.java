/*
 * A mutable bean that names one comment by three int ids: the comment, its ring and its post. Each
 * reads 0 until its setter runs.
 */
package com.eltator.world.entity.tab.post;

public class CommentThumbData {

    private int ringCommentId;
    private int ringId;
    private int ringPostsId;

    public int getRingCommentId() {
        return ringCommentId;
    }

    public void setRingCommentId(int ringCommentId) {
        this.ringCommentId = ringCommentId;
    }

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
