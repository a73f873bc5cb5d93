/*
 * Shows travel manager banners in a looping banner. countItems counts the stored beans, and
 * getItemCount reports an endless count for two or more. Each bound position is therefore reduced
 * modulo the real count before getBanner returns a bean. A url holding a JSON array is parsed with
 * fastjson and its first entry is loaded with Glide; setBannerList refills the adapter's own list.
 */
package com.eltator.world.adapter.banner;

import android.content.Context;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.bumptech.glide.Glide;
import com.melrovel.library.adapter.BaseRecyclerBannerAdapter;
import com.melrovel.library.util.ListUtils;
import com.melrovel.library.ui.widget.image.RatioRoundImageView;
import com.eltator.world.R;
import com.eltator.world.entity.tab.travel_manager.TravelManagerBannerJson;

import java.util.ArrayList;
import java.util.List;

public class TravelManagerBannerAdapter extends BaseRecyclerBannerAdapter {

    private List<TravelManagerBannerJson.DataBean> bannerList = new ArrayList<>();

    public TravelManagerBannerAdapter(Context context) {
        super(context);
    }

    public TravelManagerBannerJson.DataBean getBanner(int position) {
        // Null when the reduced index is outside the list.
        return ListUtils.isIndexOutOfBounds(bannerList, position % countItems()) ? null : bannerList.get(position % countItems());
    }

    public void bindBannerItem(TravelManagerBannerViewHolder holder, int position) {
        // The position is reduced again here; reducing twice gives the same index as reducing
        // once.
        String path = getBanner(position % countItems()).getBannerUrl();
        // The url may come as a JSON array; the first entry is shown
        if (path.contains("[")) {
            // For ["a.jpg","b.jpg"] the array parses to two strings and a.jpg is loaded; the
            // entries are parsed here rather than cut out by character positions as in the other
            // banner adapters.
            List<String> bannerUrl = JSONArray.parseArray(path, String.class);
            path = bannerUrl.get(0);
        }
        Glide.with(holder.imageView)
                .load(path)
                .centerCrop()
                .placeholder(R.mipmap.bkg_square_placeholder)
                .error(R.mipmap.bkg_square_placeholder)
                .into(holder.imageView);
    }

    @Override public int getLayoutId(int viewType) {
        return R.layout.item_travel_manager_banner;
    }

    @Override public int countItems() {
        return ListUtils.size(bannerList);
    }

    @Override public ViewHolder newItemHolder(View v, int viewType) {
        return newHolder(v, viewType);
    }

    // More than one banner: report an endless count so the banner loops
    @Override public int getItemCount() {
        int size = countItems();
        // With 5 banners, position 12 shows 12 % 5 = 2, the third; one banner stays a single page.
        return size > 1 ? Integer.MAX_VALUE : size;
    }

    /**
     * The cast matches the only holder type that newHolder creates.
     */
    @Override public void onBindItem(ViewHolder rawHolder, int position) {
        bindBannerItem((TravelManagerBannerViewHolder) rawHolder, position);
    }

    public TravelManagerBannerViewHolder newHolder(View itemView, int viewType) {
        return new TravelManagerBannerViewHolder(itemView);
    }

    /**
     * No notify call is made here; null leaves the list empty.
     */
    public void setBannerList(List<TravelManagerBannerJson.DataBean> bannerList) {
        if (this.bannerList == null) {
            this.bannerList = new ArrayList<>();
        }
        this.bannerList.clear();
        if (bannerList != null) {
            this.bannerList.addAll(bannerList);
        }
    }

    class TravelManagerBannerViewHolder extends ViewHolder {
        RatioRoundImageView imageView;

        TravelManagerBannerViewHolder(View itemView) {
            super(itemView);
            imageView = (RatioRoundImageView) itemView.findViewById(R.id.img_travel_manager_banner);
        }
    }
}
