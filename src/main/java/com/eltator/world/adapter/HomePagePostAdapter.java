/*
 * Binds a personal page's post list with four row layouts chosen by each item's view type: 1 with
 * text only, 2 with one cover image, 3 with up to three images in a nested grid, and 4 reusing the
 * home feed card. Types 1 to 3 share the same divider, title, time, comment and thumb counts,
 * thumb styling and an optional delete icon; type 4 fills the card's title, author, like count,
 * cover, location and video hint. The showDelete flag, fixed at construction, controls the delete
 * icons, and load-more uses a custom footer view.
 */
package com.eltator.world.adapter;

import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONArray;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melrovel.library.util.ListUtils;
import com.melrovel.library.util.StringUtils;
import com.melrovel.library.ui.widget.recycler.BaseRecyclerView;
import com.eltator.world.R;
import com.eltator.world.adapter.base.BaseMultiItemQuickRCVAdapter;
import com.eltator.world.common.GridItemDecoration;
import com.eltator.world.entity.tab.HomePage.HomepagePostJson;
import com.eltator.world.ui.loadmore.CustomLoadMoreView;
import com.eltator.world.utils.ImageLoader;
import com.eltator.world.utils.LayoutManagerFactory;

import java.util.List;

public class HomePagePostAdapter extends BaseMultiItemQuickRCVAdapter<HomepagePostJson.DataBean.ListBean, BaseViewHolder> {
    /**
     * True shows the delete icon on rows of types 1 to 3; type 4 has none.
     */
    private boolean showDelete;
    public HomePagePostAdapter(List<HomepagePostJson.DataBean.ListBean> data,boolean showDelete) {
        super(data);
        this.showDelete=showDelete;
        // These type ids must match the values the list items report, since bindItem switches on
        // the same numbers.
        addItemType(1, R.layout.item_post_no_pic_personal_homepage);
        addItemType(2, R.layout.item_post_single_pic_personal_homepage);
        addItemType(3, R.layout.item_post_multi_pic_personal_homepage);
        addItemType(4, R.layout.item_home_page);
        setLoadMoreView(new CustomLoadMoreView());
    }

    @Override
    protected void convert(BaseViewHolder helper, HomepagePostJson.DataBean.ListBean item) {
        bindItem(helper, item);

    }

    protected void bindItem(BaseViewHolder holder, HomepagePostJson.DataBean.ListBean bean) {
        // Each branch sets every view it uses on both paths of each condition, because holders of
        // the same type are recycled across items.
        switch (holder.getItemViewType()) {
            case 1:

                // Only the first row (adapter position 0) hides the divider; later rows show it.
                if (holder.getAdapterPosition() == 0) {
                    holder.setGone(R.id.line_post_personal_page, false);
                } else {
                    holder.setGone(R.id.line_post_personal_page, true);
                }
                holder.setText(R.id.tv_title_personal_no_pic, StringUtils.nullToDash(bean.getPostsTitle()));
                holder.setText(R.id.tv_content_personal_no_pic, StringUtils.nullToDash(bean.getPostsContent()));
                holder.setText(R.id.item_circle_no_pic_personal_homepage, StringUtils.nullToDash(bean.getTitle()));
                holder.setText(R.id.tv_time_personal_no_pic, bean.getPostsTime());
                holder.setText(R.id.tv_comment_num_personal, StringUtils.nullToZero(bean.getCountComments()));
                holder.setText(R.id.tv_thumb_num_personal, StringUtils.nullToZero(bean.getCountThumbs()));
                // Thumb state "1" picks color_1a1a1a and icon_thumbs_up; any other value, null
                // included, picks color_999999 and icon_thumb_personal, so a recycled row never
                // keeps the previous item's thumb look.
                if (TextUtils.equals("1", bean.getIsThumb())) {
                    holder.setTextColor(R.id.tv_thumb_num_personal, ContextCompat.getColor(mContext,R.color.color_1a1a1a));
                    holder.setImageResource(R.id.img_thumb_up_personal, R.mipmap.icon_thumbs_up);
                } else {
                    holder.setTextColor(R.id.tv_thumb_num_personal, ContextCompat.getColor(mContext,R.color.color_999999));
                    holder.setImageResource(R.id.img_thumb_up_personal, R.mipmap.icon_thumb_personal);
                }
                if (showDelete) {
                    holder.setGone(R.id.img_delete_personal_no_pic, true);
                } else {
                    holder.setGone(R.id.img_delete_personal_no_pic, false);
                }
                // Clicks on these ids go to the adapter's item-child click listener; the listener
                // is registered even when the delete icon is gone.
                holder.addOnClickListener(R.id.img_delete_personal_no_pic, R.id.item_circle_personal_homepage);
                break;
            // Single-image row; unlike type 1 it has no content text, and the circle title is set
            // without nullToDash.
            case 2:
                if (holder.getAdapterPosition() == 0) {
                    holder.setGone(R.id.line_post_personal_page, false);
                } else {
                    holder.setGone(R.id.line_post_personal_page, true);
                }
                holder.setText(R.id.tv_title_personal, StringUtils.nullToDash(bean.getPostsTitle()));
                holder.setText(R.id.item_circle_personal_homepage, bean.getTitle());
                holder.setText(R.id.tv_time_personal, bean.getPostsTime());
                holder.setText(R.id.tv_comment_num_personal, StringUtils.nullToZero(bean.getCountComments()));
                holder.setText(R.id.tv_thumb_num_personal, StringUtils.nullToZero(bean.getCountThumbs()));
                if (TextUtils.equals("1", bean.getIsThumb())) {
                    holder.setTextColor(R.id.tv_thumb_num_personal, ContextCompat.getColor(mContext,R.color.color_1a1a1a));
                    holder.setImageResource(R.id.img_thumb_up_personal, R.mipmap.icon_thumbs_up);
                } else {
                    holder.setTextColor(R.id.tv_thumb_num_personal, ContextCompat.getColor(mContext,R.color.color_999999));
                    holder.setImageResource(R.id.img_thumb_up_personal, R.mipmap.icon_thumb_personal);
                }
                if (showDelete) {
                    holder.setGone(R.id.img_delete_personal, true);
                } else {
                    holder.setGone(R.id.img_delete_personal, false);
                }
                holder.addOnClickListener(R.id.img_delete_personal,R.id.item_circle_personal_homepage);
                // The cover falls back to the default image when picUrls is empty or parses to an
                // empty list; otherwise the first URL is loaded.
                if (TextUtils.isEmpty(bean.getPicUrls())) {
                    holder.setImageResource(R.id.post_cover_item_personal, R.mipmap.img_default_post_cover);
                } else {
                    List<String> imgUrls = JSONArray.parseArray(bean.getPicUrls(), String.class);
                    if (!ListUtils.isEmpty(imgUrls)) {
                        String url = imgUrls.get(0);
                        ImageLoader.loadImage(mContext, (ImageView) holder.getView(R.id.post_cover_item_personal), url);
                    } else {
                        holder.setImageResource(R.id.post_cover_item_personal, R.mipmap.img_default_post_cover);
                    }
                }
                break;
            // Multi-image row: a nested grid of up to three thumbnails plus the same text and
            // counter views as types 1 and 2.
            case 3:
                if (holder.getAdapterPosition() == 0) {
                    holder.setGone(R.id.line_post_personal_page, false);
                } else {
                    holder.setGone(R.id.line_post_personal_page, true);
                }
                // The nested grid has three columns and nested scrolling is off, so it moves with
                // the outer list instead of scrolling on its own.
                BaseRecyclerView recyclerView = (BaseRecyclerView) holder.getView(R.id.rv_post_multi_pic);
                recyclerView.setLayoutManager(LayoutManagerFactory.createGridLayoutManager(mContext, 3));
                recyclerView.setNestedScrollingEnabled(false);
                recyclerView.setHasFixedSize(true);
                // The tag marks that the spacing decoration was already added; without it, every
                // rebind of a recycled holder would add another decoration and widen the gaps.
                if (recyclerView.getTag(R.id.rv_post_multi_pic) == null) {
                    recyclerView.addItemDecoration(new GridItemDecoration(0, 15));
                    recyclerView.setTag(R.id.rv_post_multi_pic, Boolean.TRUE);
                }
                List<String> imgList = JSONArray.parseArray(bean.getPicUrls(), String.class);
                // At most three images are shown: subList(0, 3) keeps the first three, so five
                // URLs become the first three, while a list of three or fewer is used as is.
                if(ListUtils.size(imgList)>3){
                    imgList=imgList.subList(0,3);
                }
                // A new ImageAdapter is built on every bind, and bindToRecyclerView attaches it to
                // the nested grid, replacing the adapter set for the holder's previous item.
                ImageAdapter imgAdapter = new ImageAdapter(imgList,"1");
                imgAdapter.bindToRecyclerView(recyclerView);
                holder.setText(R.id.title_multi_pic, StringUtils.nullToDash(bean.getPostsTitle()));
                holder.setText(R.id.content_multi_pic, StringUtils.nullToDash(bean.getPostsContent()));
                holder.setText(R.id.item_circle_personal_homepage_multi_pic, bean.getTitle());
                holder.setText(R.id.tv_time_personal, bean.getPostsTime());
                holder.setText(R.id.tv_comment_num_personal, StringUtils.nullToZero(bean.getCountComments()));
                holder.setText(R.id.tv_thumb_num_personal, StringUtils.nullToZero(bean.getCountThumbs()));
                if (TextUtils.equals("1", bean.getIsThumb())) {
                    holder.setTextColor(R.id.tv_thumb_num_personal, ContextCompat.getColor(mContext,R.color.color_1a1a1a));
                    holder.setImageResource(R.id.img_thumb_up_personal, R.mipmap.icon_thumbs_up);
                } else {
                    holder.setTextColor(R.id.tv_thumb_num_personal, ContextCompat.getColor(mContext,R.color.color_999999));
                    holder.setImageResource(R.id.img_thumb_up_personal, R.mipmap.icon_thumb_personal);
                }
                if (showDelete) {
                    holder.setGone(R.id.img_delete_personal_multi_pic, true);
                } else {
                    holder.setGone(R.id.img_delete_personal_multi_pic, false);
                }
                holder.addOnClickListener(R.id.img_delete_personal_multi_pic,R.id.item_circle_personal_homepage);
                break;
            case 4:
                // The title is hidden only when both title and content are empty; otherwise the
                // title wins and the content is the fallback.
                if(TextUtils.isEmpty(bean.getPostsTitle())&&TextUtils.isEmpty(bean.getPostsContent())){
                    holder.setGone(R.id.item_title_homepage,false);
                }else{
                    holder.setGone(R.id.item_title_homepage,true);
                    holder.setText(R.id.item_title_homepage,TextUtils.isEmpty(bean.getPostsTitle())?bean.getPostsContent():bean.getPostsTitle());
                }
                holder.setText(R.id.item_userName_homepage, StringUtils.nullToDash(bean.getNickName()));
                ImageLoader.loadAvatar(mContext, (ImageView) holder.getView(R.id.item_avatar_homepage), bean.getHeadUrl());
                holder.setText(R.id.tv_like_homepage, StringUtils.nullToZero(bean.getCountThumbs()));
                // Same cover rule as type 2: the default image unless picUrls parses to at least
                // one URL.
                if (!TextUtils.isEmpty(bean.getPicUrls())) {
                    List<String> urls = JSONArray.parseArray(bean.getPicUrls(), String.class);
                    if (!ListUtils.isEmpty(urls)) {
                        String url = urls.get(0);
                        ImageLoader.loadImage(mContext, (ImageView) holder.getView(R.id.item_img_cover_home_page), url);
                    } else {
                        holder.setImageResource(R.id.item_img_cover_home_page, R.mipmap.img_default_post_cover);
                    }
                } else {
                    holder.setImageResource(R.id.item_img_cover_home_page, R.mipmap.img_default_post_cover);
                }
                // The location prefers the address over the city name and is hidden only when both
                // are empty.
                if(TextUtils.isEmpty(bean.getCityName())&&TextUtils.isEmpty(bean.getLocationAddress())){
                    holder.setGone(R.id.tv_city_home_page,false);
                }else{
                    holder.setGone(R.id.tv_city_home_page,true);
                    holder.setText(R.id.tv_city_home_page,TextUtils.isEmpty(bean.getLocationAddress())?bean.getCityName():bean.getLocationAddress());
                }
                // The video hint is hidden for type "1" and shown otherwise.
                if(TextUtils.equals("1",bean.getType())){
                    holder.setGone(R.id.img_video_hint,false);
                }else{
                    holder.setGone(R.id.img_video_hint,true);
                }
            // Type 4 runs on into default, which only breaks; any other view type binds nothing.
            default:
                break;

        }
    }
}
