/*
 * Shows banners of the privilege page in a loop. countItems counts the stored beans, while
 * getItemCount reports an endless count once there are two or more. Each bound position is
 * therefore reduced modulo the real count before getBanner returns a bean. The bean's url is
 * unwrapped when bracketed and loaded with Glide, and setBannerList swaps in new beans.
 */
package com.eltator.world.adapter.banner;

import android.content.Context;
import android.view.View;

import com.bumptech.glide.Glide;
import com.melrovel.library.adapter.BaseRecyclerBannerAdapter;
import com.melrovel.library.util.ListUtils;
import com.melrovel.library.ui.widget.image.RatioRoundImageView;
import com.eltator.world.R;
import com.eltator.world.entity.tab.privilege.PrivilegePageInfoJson;

import java.util.ArrayList;
import java.util.List;

public class PrivilegeBannerAdapter extends BaseRecyclerBannerAdapter {
    /**
     * Owned by the adapter: setBannerList refills it rather than keeping the caller's list.
     */
    private List<PrivilegePageInfoJson.DataBean.BannerListBean> bannerList = new ArrayList<>();

    public PrivilegeBannerAdapter(Context context) {
        super(context);
    }

    public PrivilegePageInfoJson.DataBean.BannerListBean getBanner(int position) {
        // Null when the reduced index is outside the list.
        return ListUtils.isIndexOutOfBounds(bannerList, position % countItems()) ? null : bannerList.get(position % countItems());
    }

    public void bindBannerItem(PrivilegeBannerViewHolder holder, int position) {
        String path = getBanner(position % countItems()).getBannerUrl();
        // Strip the surrounding ["..."] when the url comes as an array string
        if (path.contains("[")) {
            // A url of ["p.jpg"] has length 9, so substring(2, 7) leaves p.jpg.
            path = path.substring(2, path.length() - 2);
        }
        Glide.with(holder.imageView)
                .load(path)
                .centerCrop()
                .placeholder(R.mipmap.bkg_square_placeholder)
                .error(R.mipmap.bkg_square_placeholder)
                .into(holder.imageView);
    }

    @Override public int getLayoutId(int viewType) {
        return R.layout.item_privilege_banner_item;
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
        // With 2 banners, position 5 binds 5 % 2 = 1, the second one; a single banner is a fixed
        // page.
        return size > 1 ? Integer.MAX_VALUE : size;
    }

    /**
     * The cast matches the only holder type that newHolder builds.
     */
    @Override public void onBindItem(ViewHolder rawHolder, int position) {
        bindBannerItem((PrivilegeBannerViewHolder) rawHolder, position);
    }

    public PrivilegeBannerViewHolder newHolder(View itemView, int viewType) {
        return new PrivilegeBannerViewHolder(itemView);
    }

    /**
     * No notify call is made here; passing null empties the banner.
     */
    public void setBannerList(List<PrivilegePageInfoJson.DataBean.BannerListBean> bannerList) {
        if (this.bannerList == null) {
            this.bannerList = new ArrayList<>();
        }
        this.bannerList.clear();
        if (bannerList != null) {
            this.bannerList.addAll(bannerList);
        }
    }

    class PrivilegeBannerViewHolder extends ViewHolder {

        RatioRoundImageView imageView;

        PrivilegeBannerViewHolder(View itemView) {
            super(itemView);
            imageView = (RatioRoundImageView) itemView.findViewById(R.id.item_privilege_banner);
        }
    }
}
