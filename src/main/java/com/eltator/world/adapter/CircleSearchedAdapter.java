/*
 * Binds circle search results with the title and a cover picture; here the cover uses the plain
 * loader, not the rounded one.
 */
package com.eltator.world.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.eltator.world.R;
import com.eltator.world.adapter.base.BaseQuickRCVAdapter;
import com.eltator.world.entity.tab.circle.QueryCircleJson;
import com.eltator.world.utils.ImageLoader;

import java.util.List;

public class CircleSearchedAdapter extends BaseQuickRCVAdapter<QueryCircleJson.DataBean.ListBean, BaseViewHolder> {

    public CircleSearchedAdapter(@Nullable List data) {
        super(R.layout.item_circle_searched_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, QueryCircleJson.DataBean.ListBean item) {
        bindSearchedCircle(helper, item);
    }

    protected void bindSearchedCircle(BaseViewHolder helper, QueryCircleJson.DataBean.ListBean item) {
        helper.setText(R.id.item_circle_name, item.getTitle());

        String mainPic = item.getMainPic();

        // Same unwrapping as the other list adapters: a value containing "[" drops two characters
        // from each end, so ["d.jpg"] becomes d.jpg.
        if (mainPic != null && mainPic.contains("[")) {
            mainPic = mainPic.substring(2, mainPic.length() - 2);
        }

        ImageLoader.loadImage(mContext, (ImageView) helper.getView(R.id.item_circle_cover), mainPic);
    }

}
