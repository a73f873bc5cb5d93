/*
 * Binds the home discovery feed cards: title, author, avatar, like count and state, location, a
 * video hint, and a cover image whose height is set per card to build a staggered layout. Cover
 * width is half the screen minus 12dp, and heights stay between 132dp and 223dp; all of these are
 * computed once in the constructor. Covers are loaded with Glide as bitmaps so the height can
 * follow the image's aspect ratio, and the cover view's tag records which URL it currently
 * expects, so late results for a recycled view are dropped.
 */
package com.eltator.world.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONArray;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melrovel.library.util.ListUtils;
import com.melrovel.library.util.ScreenUtils;
import com.melrovel.library.util.StringUtils;
import com.melrovel.library.ui.widget.image.RatioRoundImageView;
import com.eltator.world.R;
import com.eltator.world.entity.tab.HomePage.HomeDiscoveryJson;
import com.eltator.world.ui.loadmore.CustomLoadMoreView;
import com.eltator.world.ui.view.DpTextView;
import com.eltator.world.utils.ImageLoader;

import java.util.List;
import java.util.Random;

public class HomeAdapter extends BaseQuickAdapter<HomeDiscoveryJson.DataBean.ListBean, BaseViewHolder> {
    private int coverWidth;
    private int maxCoverHeight;
    private int minCoverHeight;
    private int coverHeight;
    public HomeAdapter(Context context, @Nullable List<HomeDiscoveryJson.DataBean.ListBean> data) {
        super(R.layout.item_home_page, data);
        // Example on a 1080px-wide screen at density 3: 540 - 36 = 504px per cover.
        coverWidth = ScreenUtils.getScreenWidth(context) / 2 - ScreenUtils.dpToPx(context, 12);
        maxCoverHeight = ScreenUtils.dpToPx(context,223);
        minCoverHeight=ScreenUtils.dpToPx(context,132);
        setLoadMoreView(new CustomLoadMoreView());
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeDiscoveryJson.DataBean.ListBean item) {
        bindItem(helper, item);
    }
    protected void bindItem(final BaseViewHolder holder, HomeDiscoveryJson.DataBean.ListBean bean) {
        holder.setText(R.id.item_title_homepage, TextUtils.isEmpty(bean.getRecommendTitle())?bean.getRecommendContent():bean.getRecommendTitle());
        holder.setText(R.id.item_userName_homepage, StringUtils.nullToDash(bean.getNickName()));
        ImageLoader.loadAvatar(mContext, (ImageView) holder.getView(R.id.item_avatar_homepage), bean.getHeadUrl());
        holder.setText(R.id.tv_like_homepage, StringUtils.nullToZero(bean.getBaseThumbs()));
        DpTextView likeText = (DpTextView) holder.getView(R.id.tv_like_homepage);
        if (TextUtils.equals("1", bean.getIsThumb())) {
            likeText.setSelected(true);
        } else {
            likeText.setSelected(false);
        }
        final RatioRoundImageView coverImg = (RatioRoundImageView) holder.getView(R.id.item_img_cover_home_page);
        final ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) coverImg.getLayoutParams();
        params.width = coverWidth;
        List<String> urlList;
        if (TextUtils.isEmpty(bean.getPicUrl())) {
            // 无图时随机占位高度，形成瀑布流效果
            params.height = new Random().nextInt(maxCoverHeight - minCoverHeight)+minCoverHeight;
            coverImg.setLayoutParams(params);
            // Clearing the tag makes any Glide callback still in flight for this recycled view
            // fail the URL check and leave the placeholder alone.
            coverImg.setTag(R.id.item_img_cover_home_page, null);
            coverImg.setImageResource(R.mipmap.bkg_rectangle_placeholder);
        } else {
            urlList = JSONArray.parseArray(bean.getPicUrl(), String.class);
            String url="";
            if (!ListUtils.isEmpty(urlList)) {
                url=urlList.get(0);
            }
            final String loadUrl = url;
            // The tag is set before the request starts so the callbacks below can tell whether the
            // view still belongs to this URL.
            coverImg.setTag(R.id.item_img_cover_home_page, loadUrl);
            Glide.with(coverImg.getContext())
                    .asBitmap()
                    .load(url)
                    .error(R.mipmap.bkg_rectangle_placeholder)
                    .apply(new RequestOptions().centerCrop())
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            // A mismatch means the holder was rebound to another item, or to the
                            // placeholder, after this request began, so this bitmap must neither
                            // be shown nor resize the card.
                            if (!loadUrl.equals(coverImg.getTag(R.id.item_img_cover_home_page))) {
                                return;
                            }
                            int imageWidth = resource.getWidth();
                            int imageHeight = resource.getHeight();
                            // Scales the height to the cover width, then clamps it: with
                            // coverWidth 504 and limits 396..669, a 1000x800 image gives
                            // 800*504/1000 = 403 (integer division) and stays 403, while a
                            // 1000x3000 image gives 1512 and is clamped to 669. Multiplying before
                            // dividing keeps precision.
                            int nowHeight = Math.min((imageHeight * coverWidth / imageWidth), maxCoverHeight);
                            coverHeight=Math.max(nowHeight,minCoverHeight);
                            params.height = coverHeight;
                            coverImg.setLayoutParams(params);
                            coverImg.setImageBitmap(resource);
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            // Only the view still expecting this URL gets the error drawable.
                            if (loadUrl.equals(coverImg.getTag(R.id.item_img_cover_home_page))) {
                                coverImg.setImageDrawable(errorDrawable);
                            }
                        }
                    });
        }
        // The location text prefers the address and falls back to the city name; it is hidden only
        // when both are empty.
        if(TextUtils.isEmpty(bean.getCityName())&&TextUtils.isEmpty(bean.getLocationAddress())){
            holder.setGone(R.id.tv_city_home_page,false);
        }else{
            holder.setGone(R.id.tv_city_home_page,true);
            holder.setText(R.id.tv_city_home_page,TextUtils.isEmpty(bean.getLocationAddress())?bean.getCityName():bean.getLocationAddress());
        }
        // The video hint is hidden for type "1" and shown for any other type, including null.
        if(TextUtils.equals("1",bean.getType())){
            holder.setGone(R.id.img_video_hint,false);
        }else{
            holder.setGone(R.id.img_video_hint,true);
        }

        holder.addOnClickListener(R.id.tv_like_homepage);
    }
}
