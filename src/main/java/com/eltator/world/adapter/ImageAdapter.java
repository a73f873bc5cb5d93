/*
 * Shows a post's media paths in a grid and chooses per adapter how each path is rendered. The type
 * string given at construction applies to every item. "2" treats paths as videos: a play badge and
 * a placeholder are shown until loadVideoFrame replaces the placeholder with the video's first
 * frame. Any other type loads the path as an image with the badge hidden.
 */
package com.eltator.world.adapter;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cjt2325.cameralibrary.util.LogUtil;
import com.eltator.world.R;
import com.eltator.world.utils.ImageLoader;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

public class ImageAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    private String type;

    public ImageAdapter(@Nullable List<String> data, String type) {
        super(R.layout.layout_item_recommend_post_image, data);
        this.type = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        bindImage(helper, item);
    }

    protected void bindImage(BaseViewHolder holder, String path) {
        if (TextUtils.equals("2", type)) {
            holder.setGone(R.id.img_play_recommend_post_adapter,true);
            LogUtil.debug("path---", path);

            // The placeholder is set first, so a recycled cell never shows its previous picture
            // while the frame is being read.
            holder.setImageResource(R.id.image_recommend_post_adapter,
                    R.mipmap.bkg_square_placeholder);
            loadVideoFrame(path, holder.getView(R.id.image_recommend_post_adapter));
        } else {
            holder.setGone(R.id.img_play_recommend_post_adapter,false);
            ImageLoader.loadImage(mContext, (ImageView) holder.getView(R.id.image_recommend_post_adapter), path);
        }
    }
    public void loadVideoFrame(final String videoPath, @NonNull final ImageView imageView) {
        // The Handler binds to the calling thread's looper, so the extraction runs on that same
        // thread after the current bind returns, not in parallel.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            public void run() {
                Bitmap bitmap = null;
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(videoPath, new HashMap<String, String>());
                    // OPTION_PREVIOUS_SYNC at time 0 asks for the sync frame at or before the
                    // start, which is the first key frame. Glide then center-crops it into the
                    // view.
                    bitmap = retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_PREVIOUS_SYNC);
                    Glide.with(imageView.getContext()).load(bitmap).centerCrop().into(imageView);

                } catch (IllegalArgumentException ex) {
                    // Unreadable source: the placeholder stays
                } finally {
                    // release sits in finally so the retriever's resources are freed whether or
                    // not a frame was read.
                    try {
                        retriever.release();
                    } catch (IOException ignored) {
                        // release() declares IOException from API 29 on; there is nothing to undo.
                    }
                }
            }
        });

    }


}
