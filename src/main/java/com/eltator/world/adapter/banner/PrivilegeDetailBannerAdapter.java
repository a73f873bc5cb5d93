/*
 * Shows privilege levels in a looping banner, each page with a background picture and the level
 * name. getItem folds any bound position into the list by modulo, so the endless count from
 * getItemCount maps back onto real items. bindBannerItem parses the stored picture field as a JSON
 * array of strings with fastjson, picks a URL and hands it to ImageLoader with the base class's
 * context.
 */
package com.eltator.world.adapter.banner;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.melrovel.library.adapter.BaseRecyclerBannerAdapter;
import com.melrovel.library.util.ListUtils;
import com.eltator.world.R;
import com.eltator.world.entity.tab.privilege.PrivilegeDetailData;
import com.eltator.world.ui.view.DpTextView;
import com.eltator.world.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class PrivilegeDetailBannerAdapter extends BaseRecyclerBannerAdapter {

    private List<PrivilegeDetailData> items = new ArrayList<>();

    public PrivilegeDetailBannerAdapter(Context context) {
        super(context);
    }

    public PrivilegeDetailData getItem(int position) {
        // Wraps by modulo only: with 3 items, position 7 returns items.get(1).
        return items.get(position % countItems());
    }

    public void bindBannerItem(PrivilegeDetailViewHolder holder, int position) {
        String url;
        // The background picture is stored as a JSON array; the first entry is shown
        if (!TextUtils.isEmpty(getItem(position).getBackgroundPic())) {
            // Only the first array entry is used; an empty array shows no picture.
            List<String> list = JSONArray.parseArray(getItem(position).getBackgroundPic(), String.class);
            // For ["a.png","b.png"] the url is a.png.
            url = ListUtils.size(list) > 0 ? list.get(0) : "";
        } else {
            // An empty picture field also gives an empty url.
            url = "";
        }
        ImageLoader.loadImage(context, holder.imageView, url);
        // The title is read from the same wrapped item, so the picture and the name always belong
        // together.
        holder.titleView.setText(getItem(position).getLevelName());
    }

    @Override public int getLayoutId(int viewType) {
        return R.layout.item_privilege_detail_banner;
    }

    @Override public int countItems() {
        return ListUtils.size(items);
    }

    @Override public ViewHolder newItemHolder(View v, int viewType) {
        return newHolder(v, viewType);
    }

    // More than one item: report an endless count so the banner loops
    @Override public int getItemCount() {
        // Counts the items directly, giving the same value as countItems.
        int size = ListUtils.size(items);
        return size > 1 ? Integer.MAX_VALUE : size;
    }

    @Override public void onBindItem(ViewHolder rawHolder, int position) {
        bindBannerItem((PrivilegeDetailViewHolder) rawHolder, position);
    }

    public PrivilegeDetailViewHolder newHolder(View itemView, int viewType) {
        return new PrivilegeDetailViewHolder(itemView);
    }

    /**
     * Replaces the contents of the adapter's own list with the given elements and makes no notify
     * call.
     */
    public void setItems(List<PrivilegeDetailData> items) {
        this.items.clear();
        this.items.addAll(items);
    }

    class PrivilegeDetailViewHolder extends ViewHolder {
        DpTextView titleView;
        AppCompatImageView imageView;

        public PrivilegeDetailViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.banner_title_privilege_detail);
            imageView = itemView.findViewById(R.id.img_privilege_detail);
        }
    }
}
