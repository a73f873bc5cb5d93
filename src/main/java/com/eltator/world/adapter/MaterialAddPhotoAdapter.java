/*
 * Binds a photo grid where items of type 1 use the add-photo layout and items of type 2 show one
 * picked or uploaded picture with a delete button. The adapter casts each item to AddPhotoBean and
 * branches on the holder's view type. Type 1 cells get no binding beyond their layout.
 */
package com.eltator.world.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melrovel.library.ui.widget.image.RatioRoundImageView;
import com.eltator.world.R;
import com.eltator.world.entity.tab.post.AddPhotoBean;
import com.eltator.world.utils.ImageLoader;

import java.io.File;
import java.util.List;

public class MaterialAddPhotoAdapter extends BaseMultiItemQuickAdapter {
    @Override
    protected void convert(BaseViewHolder holder, Object item) {
        // Every item must be an AddPhotoBean; any other object fails this cast.
        bindAddPhoto(holder, (AddPhotoBean) item);
    }

    public MaterialAddPhotoAdapter(@Nullable List data) {
        super(data);
        addItemType(1, R.layout.item_add_photo);
        addItemType(2, R.layout.item_photo);
    }

    protected void bindAddPhoto(BaseViewHolder helper, AddPhotoBean item) {
        switch (helper.getItemViewType()) {
            case 2:
                // A local file path takes precedence over a URL, so a picture that has both loads
                // from disk.
                if (!TextUtils.isEmpty(item.getImagePath())) {//手机
                    Glide.with(mContext).load(new File(item.getImagePath()))
                            .apply(new RequestOptions().centerCrop()).into((RatioRoundImageView) helper.getView(R.id.image_photo_item));
                }else if (!TextUtils.isEmpty(item.getImageUrl())) {//服务器
                    ImageLoader.loadImage(mContext, (ImageView) helper.getView(R.id.image_photo_item),item.getImageUrl());
                }else {
                    ImageLoader.loadImage(mContext, (ImageView) helper.getView(R.id.image_photo_item),item.getImageUrl());
                }
                // Delete taps reach the adapter's child-click listener, which receives the
                // position of the tapped cell.
                helper.addOnClickListener(R.id.img_delete_add_photo);
                break;
            default:
                break;
        }
    }
}
