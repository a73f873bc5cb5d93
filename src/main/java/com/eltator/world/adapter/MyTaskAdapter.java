/*
 * Binds each task into one row: icon, detail text, an optional reward badge, the task name with a
 * progress count, and an action button whose text, style and enabled state follow the task's
 * counts. convert passes each item to bindTask. One builder field is cleared and refilled, first
 * for the badge and then for the name, so each block must clear it before appending. Clicks on the
 * button reach listeners set on the adapter through addOnClickListener.
 */
package com.eltator.world.adapter;

import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONArray;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melrovel.library.util.StringUtils;
import com.eltator.world.R;
import com.eltator.world.adapter.base.BaseQuickRCVAdapter;
import com.eltator.world.entity.tab.user.TaskCenterJson;
import com.eltator.world.ui.view.DpTextView;
import com.eltator.world.utils.ImageLoader;

import java.util.List;

/**
 * 我的任务Adapter
 */
public class MyTaskAdapter extends BaseQuickRCVAdapter<TaskCenterJson.DataBean, BaseViewHolder> {

    //拼接文本（固定部分 + 动态部分）
    private SpannableStringBuilder spannableBuilder = new SpannableStringBuilder();

    @Override
    protected void convert(BaseViewHolder helper, TaskCenterJson.DataBean item) {
        bindTask(helper, item);
    }

    public MyTaskAdapter(@Nullable List<TaskCenterJson.DataBean> data){
        super(R.layout.item_my_task, data);
    }

    protected void bindTask(BaseViewHolder helper, TaskCenterJson.DataBean item){
        //显示分割线
        if (helper.getAdapterPosition() == getHeaderLayoutCount()) {
            helper.setGone(R.id.my_task_divider, false);
        } else {
            helper.setGone(R.id.my_task_divider, true);
        }
        String picUrl = item.getTaskMainPic();
        // A value containing '[' is read as a JSON array and its first URL is taken; otherwise the
        // string itself is used as the URL.
        if (picUrl.contains("[")) {
            picUrl = JSONArray.parseArray(picUrl, String.class).get(0);
        }
        ImageLoader.loadImage(mContext, (ImageView) helper.getView(R.id.task_icon), picUrl);
        helper.setText(R.id.task_content_my_task, item.getTaskDetail());
        spannableBuilder.clear();
        //判断是否有成长值，玩点，等级
        if (StringUtils.isGreaterAmount(item.getRewardValue(), "0")) {
            helper.setGone(R.id.task_growth_value, true);
            //有成长值，玩点，等级显示
            spannableBuilder.append("+").append(item.getRewardValue());
            //1 玩点 2 成长值 3 等级
            if (TextUtils.equals("1", item.getRewardType())) {
                spannableBuilder.append(" 玩点");
            } else if (TextUtils.equals("2", item.getRewardType())) {
                spannableBuilder.append(" 成长值");
            } else if (TextUtils.equals("3", item.getRewardType())) {
                spannableBuilder.append(" 等级");
            }
            helper.setText(R.id.task_growth_value, spannableBuilder);
        } else {
            helper.setGone(R.id.task_growth_value, false);
        }
        DpTextView tvFinish = helper.getView(R.id.to_finish_task);
        // The counting branch runs when the limit is non-zero and the rewarded count, compared as
        // text, differs from the limit. With limit "3", taken count "2" and rewarded count "1",
        // the name reads "name(2/3)" and the button stays enabled.
        if (!StringUtils.isSameAmount(item.getNumLimit() , "0")
                && !TextUtils.equals(item.getCountGetRewardValueTask() , item.getNumLimit())) {
            //任务次数不为0  未完成全部任务 ，显示次数
            spannableBuilder.clear();
            spannableBuilder.append(item.getTaskName()).append("(")
                    .append(StringUtils.nullToZero(item.getCountGetTask())).append("/")
                    .append(item.getNumLimit()).append(")");
            helper.setText(R.id.task_name, spannableBuilder);
            tvFinish.setText(mContext.getString(R.string.text_2_finish_));
            tvFinish.setBackgroundResource(R.drawable.shape_bg_cor16_str1_black);
            tvFinish.setTextColor(ContextCompat.getColor(mContext, R.color.black));
            tvFinish.setEnabled(true);
        } else {
            //任务次数为0  ， 全部任务已完成，显示获取奖励的次数
            spannableBuilder.clear();
            spannableBuilder.append(item.getTaskName()).append("(")
                    .append(StringUtils.nullToZero(item.getCountGetRewardValueTask())).append("/")
                    .append(item.getNumLimit()).append(")");
            helper.setText(R.id.task_name, spannableBuilder);
            //文本显示的方式有： 已完成、明天再来、下周再来
            if (TextUtils.equals("1", item.getLoopType())) {
                tvFinish.setText(R.string.text_has_finished);
            } else if (TextUtils.equals("2", item.getLoopType())) {
                tvFinish.setText(mContext.getString(R.string.text_tomorrow_come));
            } else {
                tvFinish.setText("下周再来");
            }
            tvFinish.setTextColor(ContextCompat.getColor(mContext, R.color.color_959595));
            tvFinish.setBackgroundResource(R.drawable.bg_cor16_str1_95);
            // A disabled view does not deliver clicks, so the listener added below only fires
            // while the button is enabled.
            tvFinish.setEnabled(false);
        }
        helper.addOnClickListener(R.id.to_finish_task);
    }
}
