/*
 * Binds circle rows. The title and theme text pass through StringUtils null helpers before
 * display. The cover picture is loaded as a rounded image.
 */
package com.eltator.world.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.melrovel.library.util.StringUtils;
import com.eltator.world.R;
import com.eltator.world.adapter.base.BaseQuickRCVAdapter;
import com.eltator.world.entity.tab.circle.QueryCircleJson;
import com.eltator.world.utils.ImageLoader;

import java.util.List;

public class CircleAdapter extends BaseQuickRCVAdapter<QueryCircleJson.DataBean.ListBean, BaseViewHolder> {

    public CircleAdapter(@Nullable List data) {
        super(R.layout.item_my_circle, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, QueryCircleJson.DataBean.ListBean item) {
        bindCircle(helper, item);
    }

    protected void bindCircle(BaseViewHolder helper, QueryCircleJson.DataBean.ListBean item) {

        helper.setText(R.id.item_my_circle_name, StringUtils.nullToDash(item.getTitle()))
                .setText(R.id.item_my_circle_introduction, StringUtils.nullToEmpty(item.getThemeContent()));

        String mainPic = item.getMainPic();

        // A value holding "[" loses two characters at each end, turning ["c.png"] into c.png; a
        // value without "[" is used as given.
        if (mainPic != null && mainPic.contains("[")) {
            mainPic = mainPic.substring(2, mainPic.length() - 2);
        }

        ImageLoader.loadRoundImage(mContext, (ImageView) helper.getView(R.id.item_my_circle_cover), mainPic);

    }

}
