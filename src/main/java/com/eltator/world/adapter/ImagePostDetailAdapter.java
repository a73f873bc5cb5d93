/*
 * Renders a post's detail screen as one multi-type list: image banner, publisher header, body with
 * like and topic, a comment-section title, and comment rows that each hold a nested reply list.
 * bindPostDetail switches on the holder's view type; type 4 has no case, so its layout appears as
 * inflated. postId and userId must be set before comment rows bind, because each row's
 * SubCommentAdapter is built from them. Reply taps go to the PostActionListener, and other buttons
 * are registered as child clicks for the host.
 */
package com.eltator.world.adapter;

import android.content.Intent;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melrovel.library.listener.OnItemClickListener;
import com.melrovel.library.util.DateUtils;
import com.melrovel.library.util.ListUtils;
import com.melrovel.library.util.StringUtils;
import com.melrovel.library.ui.widget.banner.recycler.RecyclerBannerLayout;
import com.melrovel.library.ui.widget.recycler.BaseRecyclerView;
import com.eltator.world.R;
import com.eltator.world.adapter.banner.DiscoveryDetailBannerAdapter;
import com.eltator.world.adapter.base.BaseMultiItemQuickRCVAdapter;
import com.eltator.world.entity.tab.HomePage.PostDetailData;
import com.eltator.world.ui.activity.common.PicturePreviewActivity;
import com.eltator.world.utils.ImageLoader;
import com.eltator.world.utils.LayoutManagerFactory;
import com.eltator.world.utils.PrefsManager;

import java.util.ArrayList;
import java.util.List;

public class ImagePostDetailAdapter extends BaseMultiItemQuickRCVAdapter<PostDetailData, BaseViewHolder> {
    private String postId;
    private String userId;
    /**
     * Optional receiver for reply taps; while it is null, those taps do nothing.
     */
    private PostActionListener listener;

    public void setActionListener(PostActionListener listener) {
        this.listener = listener;
    }

    /**
     * Raised from inside a comment row's nested list. parentPos is the comment row's position in
     * this adapter, and subCommentPos is the tapped reply's position in the nested list.
     */
    public interface PostActionListener {
        void onSubCommentAction(int parentPos, int subCommentPos, String childCommentPositionId);

        void onAvatarClick(String userId);
    }

    public ImagePostDetailAdapter(List<PostDetailData> data) {
        super(data);
        addItemType(1, R.layout.item_image_post_1);
        addItemType(2, R.layout.item_image_post_2);
        addItemType(3, R.layout.item_image_post_3);
        addItemType(4, R.layout.item_comment_title);
        addItemType(5, R.layout.item_comment_post_detail);
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    protected void convert(BaseViewHolder helper, PostDetailData item) {
        bindPostDetail(helper, item);
    }

    /**
     * Shared by the publish date and the topic label; each use clears it first.
     */
    private SpannableStringBuilder textBuilder = new SpannableStringBuilder();

    protected void bindPostDetail(BaseViewHolder holder, PostDetailData postDetail) {
        switch (holder.getItemViewType()) {
            case 1:
                // A new banner adapter is made on every bind of this row. Its URLs must be set
                // before refreshData so the banner redraws with them.
                RecyclerBannerLayout bannerLayout = holder.getView(R.id.banner_post_detail_image);
                DiscoveryDetailBannerAdapter adapter = new DiscoveryDetailBannerAdapter(mContext);
                bannerLayout.setAutoPlay(true).setLoop(true)
                        .setIndicatorStyle(3)
                        .setAdapter(adapter);
                // With nested scrolling off, the banner's inner RecyclerView does not take scroll
                // gestures from the outer list.
                bannerLayout.getRcvBanner().setNestedScrollingEnabled(false);
                adapter.setUrls(postDetail.getPicUrls());
                bannerLayout.refreshData();
                adapter.setOnItemClickListener(new com.melrovel.library.listener.OnItemClickListener() {
                    @Override
                    public void onItemClick(RecyclerView.ViewHolder holder) {
                        Intent intent = new Intent(mContext, PicturePreviewActivity.class);
                        ArrayList<String> list = new ArrayList<>();
                        list.addAll(postDetail.getPicUrls());
                        intent.putExtra("keyUrl", list);
                        intent.putExtra("keyPos", holder.getAdapterPosition());
                        mContext.startActivity(intent);
                    }
                });
                break;

            case 2:
                ImageLoader.loadAvatar(mContext, (ImageView) holder.getView(R.id.avatar_image_post_detail),
                        postDetail.getHeadUrl());
                holder.setText(R.id.publisher_name_post_detail, StringUtils.nullToDash(postDetail.getNickName()));
                // setGone(id, true) shows a view and false hides it. The title appears only when
                // it is non-empty, and the location row only when an address exists.
                if (!TextUtils.isEmpty(postDetail.getTitle())) {
                    holder.setGone(R.id.title_image_post_detail, true);
                    holder.setText(R.id.title_image_post_detail, postDetail.getTitle());
                } else {
                    holder.setGone(R.id.title_image_post_detail, false);
                }

                if (TextUtils.isEmpty(postDetail.getAddress())) {
                    holder.setGone(R.id.city_linear_image_post,false);
                } else {
                    holder.setGone(R.id.city_linear_image_post,true);
                    holder.setText(R.id.tv_publish_location, postDetail.getAddress());
                }
                // isUser "1" marks the viewer's own post: the follow icon is hidden and delete is
                // shown. Otherwise the follow icon reflects followStatus, with "1" showing the
                // followed icon.
                if (TextUtils.equals("1", postDetail.getIsUser())) {
                    holder.setGone(R.id.follow_status_post_detail,false);
                    holder.setGone(R.id.img_delete_post_image, true);
                } else {
                    holder.setGone(R.id.follow_status_post_detail,true);
                    holder.setGone(R.id.img_delete_post_image, false);
                    AppCompatImageView img = holder.getView(R.id.follow_status_post_detail);
                    if (TextUtils.equals("1", postDetail.getFollowStatus())) {
                        img.setImageResource(R.mipmap.img_has_follow_gray);
                    } else {
                        img.setImageResource(R.mipmap.img_follow);
                    }
                }
                // The date string needs at least ten characters, with the year in 0-3, the month
                // in 5-6 and the day in 8-9. These parts are rebuilt with the 年 月 日 markers, and
                // everything from index 10 on is appended unchanged.
                String date = postDetail.getDate().substring(0, 10);
                textBuilder.clear();
                textBuilder.append(date.substring(0, 4)).append("年").append(date.substring(5, 7))
                        .append("月").append(date.substring(8, 10)).append("日");
                textBuilder.append(postDetail.getDate().substring(10, postDetail.getDate().length()));
                holder.setText(R.id.tv_publish_time, textBuilder);

                holder.addOnClickListener(R.id.follow_status_post_detail, R.id.avatar_image_post_detail,
                        R.id.img_delete_post_image);
                break;

            case 3:
                holder.setText(R.id.item_image_post_content, postDetail.getDataBean().getPostsContent());
                // isThumb "1" shows the liked icon and text; any other value shows the unliked
                // pair.
                if (TextUtils.equals("1", postDetail.getDataBean().getIsThumb())) {
                    holder.setImageResource(R.id.img_favorite_post_detail, R.mipmap.icon_has_thumb_1a);
                    holder.setText(R.id.tv_favorite_post_detail, R.string.text_has_thumb_up);
                } else {
                    holder.setImageResource(R.id.img_favorite_post_detail, R.mipmap.icon_thumbs_up);
                    holder.setText(R.id.tv_favorite_post_detail, R.string.text_thumb_up);
                }
                // The topic appears as #label# only when a label exists.
                if (!TextUtils.isEmpty(postDetail.getDataBean().getLabelName())) {
                    holder.setGone(R.id.item_image_post_topic, true);
                    textBuilder.clear();
                    textBuilder.append("#").append(postDetail.getDataBean().getLabelName()).append("#");
                    holder.setText(R.id.item_image_post_topic, textBuilder);
                } else {
                    holder.setGone(R.id.item_image_post_topic, false);
                }
                holder.addOnClickListener(R.id.share_post_linear, R.id.toggle_favorite_post_detail);
                break;

            case 5:
                ImageLoader.loadImage(mContext,(ImageView) holder.getView(R.id.avatar_comment),
                        postDetail.getListBean().getHeadUrl());
                holder.setText(R.id.nickname_comment, StringUtils.nullToDash(postDetail.getListBean().getNickName()));
                holder.setText(R.id.content_comment, StringUtils.nullToDash(postDetail.getListBean().getComment()));
                // The comment time is parsed to milliseconds and shown relative to the current
                // clock.
                holder.setText(R.id.date_comment, DateUtils.formatRelativeTime(
                        DateUtils.parseToMillis(postDetail.getListBean().getCommentTime()), System.currentTimeMillis()));
                // This counter shows the comment's like count.
                holder.setText(R.id.comment_count, StringUtils.nullToZero(postDetail.getListBean().getCountCommentThumbs()));

                BaseRecyclerView rcvSubComment = holder.getView(R.id.rv_sub_comment);
                rcvSubComment.setLayoutManager(LayoutManagerFactory.createVerticalLinearLayoutManager(mContext));
                rcvSubComment.setNestedScrollingEnabled(false);
                // The nested adapter starts with no data and takes the post and user ids already
                // set on this adapter.
                SubCommentAdapter subCommentAdapter = new SubCommentAdapter(null, postId, userId);
                subCommentAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
                    @Override
                    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                        // Positions are read when the tap happens, so the callback gets the
                        // comment row's current position along with the id or author of the tapped
                        // reply.
                        if (view.getId() == R.id.img_delete_sub_comment) {
                            if (listener != null) {
                                listener.onSubCommentAction(holder.getAdapterPosition(), position,
                                        subCommentAdapter.getData().get(position).getId());
                            }
                        } else if (view.getId() == R.id.avatar_sub_comment) {
                            if (listener != null) {
                                listener.onAvatarClick(subCommentAdapter.getData().get(position).getBusUserId());
                            }
                        }
                    }
                });
                // Load-more is off, so replies come only from the comment's own list.
                // bindToRecyclerView attaches the adapter to the nested view.
                subCommentAdapter.setEnableLoadMore(false);
                subCommentAdapter.bindToRecyclerView(rcvSubComment);
                // When the comment carries replies, they are loaded and the watch-more link is
                // hidden. With no replies loaded, the link is shown instead.
                if (!ListUtils.isEmpty(postDetail.getListBean().getSubListBeans())) {
                    subCommentAdapter.setNewData(postDetail.getListBean().getSubListBeans());
                    holder.setGone(R.id.tv_watch_more_comment,false);
                } else {
                    holder.setGone(R.id.tv_watch_more_comment,true);
                }

                if (TextUtils.equals("1", postDetail.getListBean().getIsThumb())) {
                    holder.setImageResource(R.id.img_thumb_comment, R.mipmap.icon_thumb_up_1a);
                } else {
                    holder.setImageResource(R.id.img_thumb_comment, R.mipmap.icon_thumbs_up);
                }
                // The delete icon appears only for a logged-in viewer whose stored user id matches
                // the comment's author.
                if (!TextUtils.isEmpty(PrefsManager.getInstance().getUserToken())
                        && TextUtils.equals(postDetail.getListBean().getBusUserId(),
                        PrefsManager.getInstance().getUserInfo().getId())) {
                    holder.setGone(R.id.img_delete_comment,true);
                } else {
                    holder.setGone(R.id.img_delete_comment,false);
                }

                // The whole reply block is hidden when the comment's reply count equals "0".
                if (StringUtils.isEqual(postDetail.getListBean().getCountComments(),"0")) {
                    holder.setGone(R.id.sub_comment_linear,false);
                } else {
                    holder.setGone(R.id.sub_comment_linear,true);
                }
                holder.addOnClickListener(R.id.reply_comment, R.id.tv_watch_more_comment,
                        R.id.thumb_comment_linear, R.id.img_delete_comment, R.id.avatar_comment);
                break;

        }

    }
}
