/*
 * Shows videos in a grid of square thumbnails with a duration label and reports taps to an
 * optional listener. Glide loads each thumbnail from the path that VideoUtils.toPlayablePath
 * returns. Each holder sizes its thumbnail to a quarter of the screen width when it is created.
 * setVideos swaps the list and redraws every item.
 */
package com.eltator.world.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.eltator.world.R;
import com.eltator.world.utils.media.DisplayUtils;
import com.eltator.world.utils.media.VideoEntity;
import com.eltator.world.utils.media.VideoUtils;

import java.util.List;

public class VideoGridAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * May be null; getItemCount then reports zero, so onBindViewHolder never reads from it.
     */
    private List<VideoEntity> videos;

    private OnItemClickListener itemClickListener;

    public interface OnItemClickListener {
        void onItemClick(int position, VideoEntity video);
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public VideoGridAdapter(Context context, List<VideoEntity> videos) {
        this.context = context;
        this.videos = videos;
    }

    public void setVideos(List<VideoEntity> videos) {
        this.videos = videos;
        // Redraws everything, since the new list can differ in size and order.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return videos == null ? 0 : videos.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the item root's layout attributes from the XML are not
        // applied; the holder sets the thumbnail size itself.
        return new VideoViewHolder(LayoutInflater.from(context)
              .inflate(R.layout.item_grid_video, null, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        VideoViewHolder videoViewHolder = (VideoViewHolder) holder;
        VideoEntity video = videos.get(position);

        Glide.with(context).load(VideoUtils.toPlayablePath(video.getVideoPath())).into(videoViewHolder.cover);
        // The duration is divided by 1000 before formatting, so 65000 is passed as 65.
        videoViewHolder.duration.setText(VideoUtils.formatDuration(video.getDuration() / 1000L));

        // The listener field is read when the click happens, so a listener set after binding still
        // receives taps. The position passed is the one captured at bind time.
        holder.itemView.setOnClickListener(view -> {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(position, video);
            }
        });
    }

    static class VideoViewHolder extends RecyclerView.ViewHolder {
        ImageView cover;
        TextView duration;

        VideoViewHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.iv);
            duration = itemView.findViewById(R.id.tv_duration);
            // A quarter of the screen width, e.g. 1080 gives 270, is used for both width and
            // height so the thumbnail stays square. The cast requires the thumbnail's parent in
            // item_grid_video to be a FrameLayout.
            int screenWidth = DisplayUtils.getScreenWidth() / 4;
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) cover.getLayoutParams();
            params.width = screenWidth;
            params.height = params.width;
            cover.setLayoutParams(params);
        }
    }
}
