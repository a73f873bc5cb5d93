/*
 * Feeds a list of image URLs to a looping banner. countItems gives the real number of URLs, while
 * getItemCount inflates that count when there are several. Each bound position is therefore folded
 * back into the list by modulo before a URL is picked and loaded with Glide. setUrls replaces the
 * contents of the adapter's own list.
 */
package com.eltator.world.adapter.banner;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;

import com.bumptech.glide.Glide;
import com.melrovel.library.adapter.BaseRecyclerBannerAdapter;
import com.melrovel.library.util.ListUtils;
import com.melrovel.library.util.LogUtils;
import com.eltator.world.R;

import java.util.ArrayList;
import java.util.List;

public class DiscoveryDetailBannerAdapter extends BaseRecyclerBannerAdapter {

    private List<String> urls = new ArrayList<>();

    public DiscoveryDetailBannerAdapter(Context context) {
        super(context);
    }

    @Override
    public int countItems() {
        return ListUtils.size(urls);
    }

    // More than one banner: report an endless count so the banner loops
    @Override
    public int getItemCount() {
        int size = countItems();
        // With 3 URLs, position 1000 binds 1000 % 3 = 1, the second URL; one URL gives a single
        // still page and none gives no pages.
        return size > 1 ? Integer.MAX_VALUE : size;
    }

    public String getUrl(int position) {
        // Returns null when the folded index falls outside the list.
        return ListUtils.isIndexOutOfBounds(urls, position % countItems()) ? null : urls.get(position % countItems());
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_banner_discovery_detail;
    }

    @Override
    public ViewHolder newItemHolder(View v, int viewType) {
        return newHolder(v, viewType);
    }

    public DiscoveryDetailViewHolder newHolder(View itemView, int viewType) {
        return new DiscoveryDetailViewHolder(itemView);
    }

    /**
     * The cast holds because newItemHolder creates only DiscoveryDetailViewHolder.
     */
    @Override
    public void onBindItem(ViewHolder rawHolder, int position) {
        bindBannerItem((DiscoveryDetailViewHolder) rawHolder, position);
    }

    public void bindBannerItem(DiscoveryDetailViewHolder holder, int position) {
        String url = getUrl(position % countItems());
        LogUtils.debugWithTag("post_banner--", url);
        Glide.with(holder.imageView)
                .load(url)
                .centerCrop()
                .placeholder(R.mipmap.bkg_square_placeholder)
                .error(R.mipmap.bkg_square_placeholder)
                .into(holder.imageView);
    }

    /**
     * Makes no notify call of its own; a null argument leaves the banner empty.
     */
    public void setUrls(List<String> urls) {
        if (this.urls == null) {
            this.urls = new ArrayList<>();
        }
        this.urls.clear();
        if (urls != null) {
            this.urls.addAll(urls);
        }
    }

    class DiscoveryDetailViewHolder extends ViewHolder {
        AppCompatImageView imageView;

        DiscoveryDetailViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.iv_banner_discovery_detail);
        }
    }
}
