/*
 * Binds daily task rows: a cover image, optional detail text, a title with a progress count, an
 * action button and a reward label. One shared SpannableStringBuilder builds the title and then
 * the reward text, and it is cleared before each use. The button state comes from numLimit and
 * countGetRewardValueTask. While a non-zero limit has not been matched, the button is enabled;
 * otherwise it is disabled with a message chosen by loopType. Taps on the button go to the
 * adapter's child-click listener.
 */
package com.eltator.world.adapter;

import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.melrovel.library.util.StringUtils;
import com.eltator.world.R;
import com.eltator.world.adapter.base.BaseQuickRCVAdapter;
import com.eltator.world.entity.tab.user.TaskCenterJson;
import com.eltator.world.ui.view.DpTextView;
import com.eltator.world.utils.ImageLoader;

import java.util.List;

public class DailyTaskAdapter extends BaseQuickRCVAdapter<TaskCenterJson.DataBean, BaseViewHolder> {
    /**
     * A scratch buffer reused for the title and reward text within one bind; every use begins with
     * clear().
     */
    private SpannableStringBuilder titleBuilder = new SpannableStringBuilder();

    @Override
    protected void convert(BaseViewHolder holder, TaskCenterJson.DataBean item) {
        bindTaskItem(holder, (TaskCenterJson.DataBean) item);
    }

    public DailyTaskAdapter(@Nullable List data) {
        super(R.layout.item_daily_task,data);
    }

    protected void bindTaskItem(BaseViewHolder holder, TaskCenterJson.DataBean entity) {
        String url = entity.getTaskMainPic();
        // A value such as ["u"] loses two characters at each end and becomes u. It needs at least
        // four characters.
        if (url.contains("[")) {
            url = url.substring(2, url.length() - 2);
        }
        ImageLoader.loadAvatar(mContext, (ImageView) holder.getView(R.id.item_task_cover), url);
        // The detail view is shown only when there is text. Both branches set visibility because
        // holders are recycled.
        if (!TextUtils.isEmpty(entity.getTaskDetail())) {
            holder.setGone(R.id.item_task_content, true);
            holder.setText(R.id.item_task_content, entity.getTaskDetail());
        } else {
            holder.setGone(R.id.item_task_content, false);
        }
        DpTextView tvReceiveTaskReward = (DpTextView) holder.getView(R.id.item_receive_task);
        // The active state needs numLimit not equal to 0 as an amount, and a rewarded count that
        // is not textually equal to the limit. For example, limit "3" with rewarded "1" is active,
        // while limit "3" with rewarded "3", or limit "0", falls to the else branch.
        if (!StringUtils.isSameAmount(entity.getNumLimit(), "0") && !TextUtils.equals(entity.getCountGetRewardValueTask(), entity.getNumLimit())) {
            titleBuilder.clear();
            // Active titles show countGetTask as progress, for example "Sign in(1/3)".
            titleBuilder.append(entity.getTaskName()).append("(").append(entity.getCountGetTask())
                    .append("/").append(entity.getNumLimit()).append(")");
            holder.setText(R.id.item_task_title, titleBuilder);
            tvReceiveTaskReward.setText(mContext.getString(R.string.text_2_finish_));
            tvReceiveTaskReward.setBackgroundResource(R.drawable.bg_cor12_edd0a9);
            tvReceiveTaskReward.setTextColor(ContextCompat.getColor(mContext, R.color.color_1a1a1a));
            tvReceiveTaskReward.setEnabled(true);
        } else {
            // loopType "1" shows the finished text and "2" the come-tomorrow text. Any other
            // value, including null, shows the come-next-week literal.
            if (TextUtils.equals("1", entity.getLoopType())) {
                tvReceiveTaskReward.setText(R.string.text_has_finished);
            } else if (TextUtils.equals("2", entity.getLoopType())) {
                tvReceiveTaskReward.setText(mContext.getString(R.string.text_tomorrow_come));
            } else {
                tvReceiveTaskReward.setText("下周再来");
            }
            tvReceiveTaskReward.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            tvReceiveTaskReward.setBackgroundResource(R.drawable.bg_cor16_fd892f);
            tvReceiveTaskReward.setEnabled(false);
            titleBuilder.clear();
            // Finished titles count rewarded completions instead of countGetTask, with nullToZero
            // applied to that count.
            titleBuilder.append(entity.getTaskName()).append("(").append(StringUtils.nullToZero(entity.getCountGetRewardValueTask()))
                    .append("/").append(entity.getNumLimit()).append(")");
            holder.setText(R.id.item_task_title, titleBuilder);
        }
        //显示奖励值，和奖励类型
        if (StringUtils.isGreaterAmount(entity.getRewardValue(), "0")) {
            holder.setGone(R.id.tv_point_task_center, true);
            titleBuilder.clear();
            titleBuilder.append("+").append(entity.getRewardValue());
            if (TextUtils.equals("1", entity.getRewardType())) {
                titleBuilder.append("玩点");
            } else if (TextUtils.equals("2", entity.getRewardType())) {
                titleBuilder.append("成长值");
            } else if (TextUtils.equals("3", entity.getRewardType())) {
                titleBuilder.append("等级");
            }
            holder.setText(R.id.tv_point_task_center, titleBuilder);
        } else {
            holder.setGone(R.id.tv_point_task_center, false);
        }

        // The button is registered on every bind, whether it is enabled or disabled.
        holder.addOnClickListener(R.id.item_receive_task);
    }
}
