package com.eltator.world.utils;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.eltator.world.R;
import com.melrovel.library.util.ScreenUtils;

/**
 * 图片加载: Glide, with the square placeholder shown while loading and on failure. The url may be a
 * remote address or a local file path.
 */
public class ImageLoader {

    private static final RequestOptions imageOptions = new RequestOptions()
            .placeholder(R.mipmap.bkg_square_placeholder)
            .error(R.mipmap.bkg_square_placeholder);
    private static final RequestOptions avatarOptions = imageOptions.clone().circleCrop();

    public static void loadImage(Context context, ImageView imageView, String url) {
        Glide.with(context).load(url).apply(imageOptions).into(imageView);
    }

    public static void loadImage(Fragment fragment, ImageView imageView, String url) {
        Glide.with(fragment).load(url).apply(imageOptions).into(imageView);
    }

    /**
     * 头像: cropped to a circle.
     */
    public static void loadAvatar(Context context, ImageView imageView, String url) {
        Glide.with(context).load(url).apply(avatarOptions).into(imageView);
    }

    /**
     * 圆角图: center-cropped with 4dp corners.
     */
    public static void loadRoundImage(Context context, ImageView imageView, String url) {
        Glide.with(context).load(url).apply(imageOptions.clone()
                .transforms(new CenterCrop(), new RoundedCorners(ScreenUtils.dpToPx(context, 4))))
                .into(imageView);
    }
}
