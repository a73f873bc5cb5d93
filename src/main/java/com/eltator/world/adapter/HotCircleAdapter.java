/*
 * Binds hot-circle rows: cover image, title, post count and an optional join or browse button. The
 * showJoinButton flag is fixed at construction and decides for every row whether the button
 * appears. The context passed in is stored for string and image loading. One
 * SpannableStringBuilder is shared and cleared per row, and button taps reach the host as child
 * clicks.
 */
package com.eltator.world.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.melrovel.library.util.StringUtils;
import com.eltator.world.R;
import com.eltator.world.adapter.base.BaseQuickRCVAdapter;
import com.eltator.world.entity.tab.circle.HotCircleJson;
import com.eltator.world.ui.view.DpTextView;
import com.eltator.world.utils.ImageLoader;

import java.util.List;

public class HotCircleAdapter extends BaseQuickRCVAdapter<HotCircleJson.DataBean.ListBean, BaseViewHolder> {
    private SpannableStringBuilder spanBuilder;
    private boolean showJoinButton;

    public HotCircleAdapter(Context context, @Nullable List<HotCircleJson.DataBean.ListBean> data,
            boolean showJoinButton) {
        super(R.layout.item_hot_circle, data);
        // Stored in the base class's context field straight away, so bindCircle can resolve
        // strings and load images with it.
        mContext = context;
        spanBuilder = new SpannableStringBuilder();
        this.showJoinButton = showJoinButton;
    }

    @Override
    protected void convert(BaseViewHolder helper, HotCircleJson.DataBean.ListBean item) {
        bindCircle(helper, item);
    }

    protected void bindCircle(BaseViewHolder holder, HotCircleJson.DataBean.ListBean item) {
        String mainPic = item.getMainPic();
        String path;
        // A bracketed value is treated as a one-element array and trimmed by two characters at
        // each end, so ["u"] gives u. Any other value is loaded as is.
        if (mainPic.contains("[")) {
            path = mainPic.substring(2, mainPic.length() - 2);
        } else {
            path = mainPic;
        }
        ImageLoader.loadImage(mContext, (ImageView) holder.getView(R.id.item_img_cover_hot_circle), path);

        // A null title shows as a dash.
        holder.setText(R.id.item_circle_name, StringUtils.nullToDash(item.getTitle()));

        spanBuilder.clear();
        spanBuilder.append("动态").append(StringUtils.nullToZero(item.getCountPosts()));
        holder.setText(R.id.item_dynamic_num, spanBuilder);

        DpTextView followOrBrowse = holder.getView(R.id.follow_or_browse);
        if (showJoinButton) {
            followOrBrowse.setVisibility(View.VISIBLE);

            // A join count of "0" shows the unselected join text. Any other value, including null,
            // shows the selected browse text.
            if (TextUtils.equals("0",item.getJoinNum())) {
                followOrBrowse.setText(mContext.getString(R.string.text_join));
                followOrBrowse.setSelected(false);
            } else  {
                followOrBrowse.setText(mContext.getString(R.string.text_browse_circle));
                followOrBrowse.setSelected(true);
            }
        } else {
            // INVISIBLE keeps the button's space in the layout, and disabling the button stops
            // taps on the hidden view.
            followOrBrowse.setVisibility(View.INVISIBLE);
            followOrBrowse.setEnabled(false);
        }


        holder.addOnClickListener(R.id.follow_or_browse);
    }
}
