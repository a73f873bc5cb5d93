/*
 * Builds a discovery post detail as a multi-type list: type 1 is an image banner, type 2 is the
 * publisher header and type 3 is the HTML body. bindImageItem switches on the holder's view type.
 * The banner gets a new banner adapter on every bind and opens a preview screen when a picture is
 * tapped. The header fills in author, title, location, follow state and a reformatted date, and
 * the body renders HTML. A single builder field is reused for the date text.
 */
package com.eltator.world.adapter;

import android.content.Intent;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.melrovel.library.listener.OnItemClickListener;
import com.melrovel.library.util.StringUtils;
import com.melrovel.library.ui.widget.banner.recycler.RecyclerBannerLayout;
import com.eltator.world.R;
import com.eltator.world.adapter.banner.DiscoveryDetailBannerAdapter;
import com.eltator.world.adapter.base.BaseMultiItemQuickRCVAdapter;
import com.eltator.world.entity.tab.HomePage.DiscoveryDetailData;
import com.eltator.world.ui.activity.common.PicturePreviewActivity;
import com.eltator.world.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class DiscoveryImageAdapter extends BaseMultiItemQuickRCVAdapter<DiscoveryDetailData, BaseViewHolder> {
    /**
     * Reused for the publish date on every header bind and cleared before each fill.
     */
    private SpannableStringBuilder dateBuilder = new SpannableStringBuilder();
    public DiscoveryImageAdapter(List data) {
        super(data);
        //图片贴
        addItemType(1, R.layout.item_image_post_1);
        // The switch in bindImageItem matches on these same numbers, so both must change together.
        addItemType(2, R.layout.item_image_post_2);
        //正文
        addItemType(3,R.layout.item_discovery_content);
    }

    @Override
    protected void convert(BaseViewHolder holder, DiscoveryDetailData item) {
        bindImageItem(holder, (DiscoveryDetailData) item);
    }

    protected void bindImageItem(BaseViewHolder holder, final DiscoveryDetailData entity) {
        switch (holder.getItemViewType()) {
            case 1:
                //图片banner
                final RecyclerBannerLayout banner = holder.getView(R.id.banner_post_detail_image);
                // A new banner adapter is made on every bind. Auto-play, loop and indicator style
                // 1 are set before the adapter is attached, then the URLs are set and
                // refreshData() is called to show them.
                DiscoveryDetailBannerAdapter bannerAdapter = new DiscoveryDetailBannerAdapter(mContext);
                banner.setAutoPlay(true).setLoop(true).setIndicatorStyle(1)
                        .setAdapter(bannerAdapter);
                //关闭嵌套滑动
                banner.getRcvBanner().setNestedScrollingEnabled(false);
                bannerAdapter.setUrls(entity.getPicUrls());
                banner.refreshData();
                bannerAdapter.setOnItemClickListener(new com.melrovel.library.listener.OnItemClickListener() {
                    @Override
                    public void onItemClick(RecyclerView.ViewHolder holder) {
                        Intent intent = new Intent(mContext, PicturePreviewActivity.class);
                        ArrayList<String> urls = new ArrayList<>();
                        // The URLs are copied into an ArrayList so the intent can carry them as
                        // one extra under keyUrl.
                        urls.addAll(entity.getPicUrls());
                        intent.putExtra("keyUrl", urls);
                        intent.putExtra("keyPos", holder.getAdapterPosition());
                        mContext.startActivity(intent);
                    }
                });
                break;

            case 2:
                ImageLoader.loadAvatar(mContext, (ImageView) holder.getView(R.id.avatar_image_post_detail), entity.getHeadUrl());
                holder.setText(R.id.publisher_name_post_detail, StringUtils.nullToDash(entity.getNickName()));
                //标题可能为空
                if (!TextUtils.isEmpty(entity.getTitle())) {
                    // The title view is shown or hidden in each branch because a recycled header
                    // may have hidden it before.
                    holder.setGone(R.id.title_image_post_detail, true);
                    holder.setText(R.id.title_image_post_detail, StringUtils.nullToDash(entity.getTitle()));
                } else {
                    holder.setGone(R.id.title_image_post_detail, false);
                }
                //发布地点可能为空
                if (TextUtils.isEmpty(entity.getAddress())) {
                    holder.setGone(R.id.city_linear_image_post, false);
                } else {
                    // When the address is present, the location row is shown and filled; when it
                    // is empty, the row is hidden.
                    holder.setGone(R.id.city_linear_image_post, true);
                    holder.setText(R.id.tv_publish_location, entity.getAddress());
                }
                AppCompatImageView imgFollow = (AppCompatImageView) holder.getView(R.id.follow_status_post_detail);
                if (TextUtils.equals("1", entity.getFollowStatus())) {
                    imgFollow.setImageResource(R.mipmap.img_has_follow_gray);
                } else {
                    imgFollow.setImageResource(R.mipmap.img_follow);
                }
                //截取日期部分，显示为 yyyy年MM月dd日
                String date = entity.getDate().substring(0, 10);
                dateBuilder.clear();
                dateBuilder.append(date.substring(0, 4)).append("年")
                        .append(date.substring(5, 7)).append("月")
                        .append(date.substring(8, 10)).append("日");
                holder.setText(R.id.tv_publish_time, dateBuilder);

                // Follow and avatar taps go to the adapter's child-click listener.
                holder.addOnClickListener(R.id.follow_status_post_detail, R.id.avatar_image_post_detail);
                break;

            case 3:
                //富文本
                holder.setText(R.id.discovery_image_content,Html.fromHtml(entity.getContent()));
                break;
        }
    }
}
