/*
 * Shows home page banners in a looping banner. countItems counts the stored banner beans, and
 * getItemCount reports an endless count when there are two or more. Each bound position is
 * therefore reduced by modulo before getBanner picks a bean. bindBannerItem takes the bean's url,
 * unwraps it when it arrives bracketed, and loads it with Glide; setBannerList replaces the
 * adapter's own list.
 */
package com.eltator.world.adapter.banner;

import android.content.Context;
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

public class HomeBannerAdapter extends BaseRecyclerBannerAdapter {

    private List<BannerJson.DataBean.BannerListBean> bannerList = new ArrayList<>();

    public HomeBannerAdapter(Context context) {
        super(context);
    }

    @Override
    public int countItems() {
        return ListUtils.size(bannerList);
    }

    // More than one banner: report an endless count so the banner loops
    @Override
    public int getItemCount() {
        int size = countItems();
        // With 4 banners, position 10 maps to 10 % 4 = 2, the third banner.
        return size > 1 ? Integer.MAX_VALUE : size;
    }

    public BannerJson.DataBean.BannerListBean getBanner(int position) {
        // Returns null when the reduced index falls outside the list.
        return ListUtils.isIndexOutOfBounds(bannerList, position % countItems()) ? null : bannerList.get(position % countItems());
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_home_banner;
    }

    @Override
    public ViewHolder newItemHolder(View v, int viewType) {
        return newHolder(v, viewType);
    }

    public HomeBannerViewHolder newHolder(View itemView, int viewType) {
        return new HomeBannerViewHolder(itemView);
    }

    /**
     * The cast holds because newItemHolder creates only HomeBannerViewHolder.
     */
    @Override
    public void onBindItem(ViewHolder rawHolder, int position) {
        bindBannerItem((HomeBannerViewHolder) rawHolder, position);
    }

    public void bindBannerItem(HomeBannerViewHolder holder, int position) {
        String path = getBanner(position % countItems()).getBannerUrl();
        // Strip the surrounding ["..."] when the url comes as an array string
        if (path.contains("[")) {
            // For ["x.png"] (length 9) this keeps substring(2, 7), which is x.png: the first two
            // and last two characters are dropped.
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

    /**
     * Copies the given beans into its own list and makes no notify call; null leaves the list
     * empty.
     */
    public void setBannerList(List<BannerJson.DataBean.BannerListBean> bannerList) {
        if (this.bannerList == null) {
            this.bannerList = new ArrayList<>();
        }
        this.bannerList.clear();
        if (bannerList != null) {
            this.bannerList.addAll(bannerList);
        }
    }

    class HomeBannerViewHolder extends ViewHolder {

        RatioRoundImageView imageView;

        HomeBannerViewHolder(View itemView) {
            super(itemView);
            imageView = (RatioRoundImageView) itemView.findViewById(R.id.iv_home_banner);
        }
    }
}
