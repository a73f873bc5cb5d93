/*
 * Shows welfare center banners in a looping banner, filled through the list returned by
 * getBannerList rather than through a setter. countItems reads that live list, and getItemCount
 * reports an endless count for two or more banners. Each bound position is therefore reduced
 * modulo the real count before a bean is chosen. The bean's url is unwrapped when bracketed and
 * loaded with Glide.
 */
package com.eltator.world.adapter.banner;

import android.view.View;

import com.bumptech.glide.Glide;
import com.cjt2325.cameralibrary.util.LogUtil;
import com.melrovel.library.adapter.BaseRecyclerBannerAdapter;
import com.melrovel.library.util.ListUtils;
import com.melrovel.library.ui.widget.image.RatioRoundImageView;
import com.eltator.world.R;
import com.eltator.world.entity.tab.HomePage.BannerJson;

import java.util.ArrayList;
import java.util.List;

public class WelfareBannerAdapter extends BaseRecyclerBannerAdapter {

    /**
     * Starts empty; callers fill it through getBannerList().
     */
    private List<BannerJson.DataBean.BannerListBean> bannerList = new ArrayList<>();

    /**
     * Passes null as the context to the base; this class's own code reads no context, since Glide
     * is keyed on the image view.
     */
    protected WelfareBannerAdapter() {
        super(null);
    }

    @Override
    public int countItems() {
        return ListUtils.size(bannerList);
    }

    // More than one banner: report an endless count so the banner loops
    @Override
    public int getItemCount() {
        int size = countItems();
        // With 3 banners, position 8 binds 8 % 3 = 2, the third; no banners yields no pages.
        return size > 1 ? Integer.MAX_VALUE : size;
    }

    public BannerJson.DataBean.BannerListBean getBanner(int position) {
        return ListUtils.isIndexOutOfBounds(bannerList, position % countItems()) ? null : bannerList.get(position % countItems());
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_welfare_center_banner;
    }

    @Override
    public ViewHolder newItemHolder(View v, int viewType) {
        return newHolder(v, viewType);
    }

    public WelfareBannerViewHolder newHolder(View itemView, int viewType) {
        return new WelfareBannerViewHolder(itemView);
    }

    @Override
    public void onBindItem(ViewHolder rawHolder, int position) {
        bindBannerItem((WelfareBannerViewHolder) rawHolder, position);
    }

    /**
     * Returns the adapter's own list, so changes made through it show up in countItems and binding
     * directly; no notify call is made for them.
     */
    public List<BannerJson.DataBean.BannerListBean> getBannerList() {
        return bannerList;
    }

    public void bindBannerItem(WelfareBannerViewHolder holder, int position) {
        String path = getBanner(position % countItems()).getBannerUrl();
        // Strip the surrounding ["..."] when the url comes as an array string
        if (path.contains("[")) {
            // For ["w.png"], length 9, substring(2, 7) keeps w.png.
            path = path.substring(2, path.length() - 2);
        }
        LogUtil.debug("banner--", path);
        Glide.with(holder.imageView)
                .load(path)
                .centerCrop()
                .placeholder(R.mipmap.bkg_square_placeholder)
                .error(R.mipmap.bkg_square_placeholder)
                .into(holder.imageView);
    }

    class WelfareBannerViewHolder extends ViewHolder {

        RatioRoundImageView imageView;

        WelfareBannerViewHolder(View itemView) {
            super(itemView);
            imageView = (RatioRoundImageView) itemView.findViewById(R.id.item_welfare_center_banner);
        }
    }

}
