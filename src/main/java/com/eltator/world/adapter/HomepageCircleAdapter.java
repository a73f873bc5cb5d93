/*
 * Binds each circle the user has joined into a row of the personal homepage list: title,
 * expandable introduction, cover image, post count, a join or browse button and a divider. convert
 * passes every item to bindCircle, which reads only the item and the holder's position. The one
 * piece of shared state is a SpannableStringBuilder reused across rows. Taps on the action button
 * are registered as child clicks, so the host handles them through the adapter's child-click
 * listener.
 */
package com.eltator.world.adapter;

import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONArray;
import com.chad.library.adapter.base.BaseViewHolder;
import com.eric.android.view.ExpandableTextView;
import com.melrovel.library.util.ListUtils;
import com.melrovel.library.util.StringUtils;
import com.eltator.world.R;
import com.eltator.world.adapter.base.BaseQuickRCVAdapter;
import com.eltator.world.entity.tab.circle.UserJoinedCircleJson;
import com.eltator.world.ui.view.DpTextView;
import com.eltator.world.utils.ImageLoader;

import java.util.List;

public class HomepageCircleAdapter extends BaseQuickRCVAdapter<UserJoinedCircleJson.DataBean.ListBean, BaseViewHolder> {

    public HomepageCircleAdapter(@Nullable List<UserJoinedCircleJson.DataBean.ListBean> data) {
        super(R.layout.item_circle_personal_homepage, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, UserJoinedCircleJson.DataBean.ListBean item) {
        bindCircle(helper, item);
    }

    /**
     * Reused for every row's count label; bindCircle clears it before appending, so text from the
     * previous row never carries over.
     */
    private SpannableStringBuilder spanBuilder = new SpannableStringBuilder();

    protected void bindCircle(BaseViewHolder holder, UserJoinedCircleJson.DataBean.ListBean item) {
        holder.setText(R.id.tv_circle_name_personal_homepage, item.getTitle());
        ExpandableTextView tvIntroduction = holder.getView(R.id.tv_circle_introduction_personal_homepage);
        tvIntroduction.setText(item.getThemeContent());

        // The cover field may hold a plain path or a JSON array of paths, and null becomes empty
        // so contains() can run. For a value like ["a","b"] the array is parsed and "a" is used;
        // if the parsed list is empty, the raw string stays as the path.
        String path = StringUtils.nullToEmpty(item.getMainPic());
        if (path.contains("[")) {
            List<String> photos = JSONArray.parseArray(path, String.class);
            if (!ListUtils.isEmpty(photos)) {
                path = photos.get(0);
            }
        }
        ImageLoader.loadImage(mContext, (ImageView) holder.getView(R.id.circle_cover_personal_homepage), path);

        spanBuilder.clear();
        spanBuilder.append("动态 ").append(StringUtils.nullToZero(item.getCountPosts()));
        holder.setText(R.id.circle_dynamic_num_personal_homepage, spanBuilder);

        DpTextView joinButton = holder.getView(R.id.tv_action_circle_personal_homepage);
        // An isJoinRing of "1" marks the circle as joined: the button is selected and offers
        // browsing. Any other value, including null, shows the join text unselected.
        if (TextUtils.equals("1", item.getIsJoinRing())) {
            joinButton.setSelected(true);
            joinButton.setText(mContext.getString(R.string.text_browse_circle));
        } else {
            joinButton.setSelected(false);
            joinButton.setText(mContext.getString(R.string.text_join));
        }

        // setGone(id, false) hides the view, so the divider is hidden only on the first row and
        // shown on every other row. Both branches are needed because recycled rows keep their old
        // visibility.
        if (holder.getAdapterPosition() == 0) {
            holder.setGone(R.id.line_circle_personal_homepage, false);
        } else {
            holder.setGone(R.id.line_circle_personal_homepage, true);
        }

        holder.addOnClickListener(R.id.tv_action_circle_personal_homepage);
    }
}
