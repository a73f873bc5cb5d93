/*
 * A mutable bean holding a comment's text, the int id it replies to and the int id of its post.
 */
package com.eltator.world.entity.tab.post;

public class CommentPostData {

    private String comment;
    /**
     * Both ints read 0 until their setters run, so an id never set looks the same as an id of 0.
     */
    private int replyById;
    private int ringPostsId;


    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public int getReplyById() {
        return replyById;
    }

    public void setReplyById(int replyById) {
        this.replyById = replyById;
    }

    public int getRingPostsId() {
        return ringPostsId;
    }

    public void setRingPostsId(int ringPostsId) {
        this.ringPostsId = ringPostsId;
    }
}
