/*
 * Fills each hot-activity card from a task list item: banner image, name, online or offline tag,
 * end time and a participation requirement line. convert delegates to bindAction, which builds the
 * requirement text in a single builder shared by all rows and cleared on each bind.
 */
package com.eltator.world.adapter;

import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melrovel.library.util.StringUtils;
import com.eltator.world.R;
import com.eltator.world.entity.tab.TaskListJson;
import com.eltator.world.utils.ImageLoader;

import java.util.List;

public class HotActionAdapter extends BaseQuickAdapter<TaskListJson.DataBean.ListBean, BaseViewHolder> {

    public HotActionAdapter(@Nullable List<TaskListJson.DataBean.ListBean> data) {
        super(R.layout.item_hot_action, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TaskListJson.DataBean.ListBean item) {
        bindAction(helper, item);
    }

    private SpannableStringBuilder requirementBuilder = new SpannableStringBuilder();

    protected void bindAction(BaseViewHolder holder, TaskListJson.DataBean.ListBean item) {
        String url = item.getActivityBanner();
        // The banner value loses two characters at each end before loading, so a one-element array
        // string like ["u"] yields u.
        ImageLoader.loadImage(mContext, (ImageView) holder.getView(R.id.item_action_cover), url.substring(2, url.length() - 2));
        holder.setText(R.id.item_action_title, StringUtils.nullToEmpty(item.getActivityName()));
        // Types "1" and "2" pick the tag text and background. Any other value leaves whatever the
        // recycled view showed before.
        if (TextUtils.equals("1",item.getActivityType())) {
            holder.setText(R.id.tv_action_type, mContext.getString(R.string.text_online_action));
            holder.setBackgroundRes(R.id.tv_action_type, R.drawable.bg_online_action);
        } else if (TextUtils.equals("2",item.getActivityType())) {
            holder.setText(R.id.tv_action_type, mContext.getString(R.string.text_underline_action));
            holder.setBackgroundRes(R.id.tv_action_type, R.drawable.bg_underline_action);
        }
        holder.setText(R.id.item_tv_end_date, StringUtils.nullToEmpty(item.getEndTime()));

        requirementBuilder.clear();
        // Requirement "0" means no limit. Codes "1" to "3" pick a prefix, and the value is then
        // appended with a suffix; for example, code "3" with value "10" gives 等级为10及以上. An unknown
        // code gets no prefix but still the value and suffix.
        if (TextUtils.equals("0",item.getRequirements())) {
            requirementBuilder.append("不限");
        } else {
            if (TextUtils.equals("1",item.getRequirements())) {
                requirementBuilder.append("玩点为");
            } else if (TextUtils.equals("2",item.getRequirements())) {
                requirementBuilder.append("成长值为");
            } else if (TextUtils.equals("3",item.getRequirements())) {
                requirementBuilder.append("等级为");
            }
            requirementBuilder.append(item.getRequirementsValue()).append("及以上");
        }
        holder.setText(R.id.item_tv_requirement, requirementBuilder);
    }
}
