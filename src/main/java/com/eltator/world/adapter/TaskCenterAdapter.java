/*
 * Binds each task-center row: a cover image, an optional detail line, a claim button whose text,
 * colors and enabled state depend on whether the task is done, a title with a progress count, and
 * an optional reward line. convert passes each item to bindTask, which sets every view in order.
 * One shared SpannableStringBuilder is cleared and refilled, first for the title and then for the
 * reward text. The button is registered as a child click, so the list's owner handles taps on it.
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

public class TaskCenterAdapter extends BaseQuickRCVAdapter<TaskCenterJson.DataBean, BaseViewHolder> {
    /**
     * Reused for the title and the reward text of every row, and each use starts with clear(), so
     * text from an earlier row or section does not carry over.
     */
    private SpannableStringBuilder titleBuilder = new SpannableStringBuilder();

    public TaskCenterAdapter(@Nullable List<TaskCenterJson.DataBean> data) {
        super(R.layout.item_task_center, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TaskCenterJson.DataBean item) {
        bindTask(helper, item);
    }

    protected void bindTask(BaseViewHolder holder, TaskCenterJson.DataBean task) {
        String picture = task.getTaskMainPic();
        // A value containing "[" is treated as one quoted entry in brackets, and two characters
        // are cut from each end, so ["a.jpg"] becomes a.jpg. A plain path is used as is, and a
        // null value throws here.
        String cover = picture.contains("[") ? picture.substring(2, picture.length() - 2) : picture;
        ImageView taskCover = holder.getView(R.id.item_task_cover);
        ImageLoader.loadImage(mContext, taskCover, cover);  //  任务封面

        // In this library setGone(id, true) makes the view visible, so the detail line appears
        // only when there is text.
        if (!TextUtils.isEmpty(task.getTaskDetail())) {
            holder.setGone(R.id.item_task_content, true);
            holder.setText(R.id.item_task_content, task.getTaskDetail());
        } else {
            holder.setGone(R.id.item_task_content, false);
        }
        DpTextView btnTask = holder.getView(R.id.item_receive_task);
        // A task counts as finished when its limit is zero or when the rewarded count equals the
        // limit. With limit "3", count "3" takes this branch and count "2" does not; the count
        // comparison is plain string equality.
        if (StringUtils.isSameAmount(task.getNumLimit(), "0") ||
              TextUtils.equals(task.getCountGetRewardValueTask(), task.getNumLimit())) {
            //  已完成的任务
            if (TextUtils.equals("1", task.getLoopType())) {
                // Loop type "1" takes the finished text, "2" the come-back-tomorrow text, and any
                // other value the come-back-next-week text.
                btnTask.setText(R.string.text_has_finished);
            } else if (TextUtils.equals("2", task.getLoopType())) {
                btnTask.setText(mContext.getString(R.string.text_tomorrow_come));
            } else {
                btnTask.setText("下周再来");
            }
            btnTask.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            btnTask.setBackgroundResource(R.drawable.bg_cor16_949aff);
            // Disabled for finished rows; the other branch enables it again, which matters because
            // holders are reused between rows.
            btnTask.setEnabled(false);

            // Finished titles show the rewarded count, with null shown as zero, over the limit,
            // e.g. name(3/3).
            titleBuilder.clear();
            titleBuilder.append(task.getTaskName()).append("(")
                  .append(StringUtils.nullToZero(task.getCountGetRewardValueTask())).append("/")
                  .append(task.getNumLimit()).append(")");
            holder.setText(R.id.item_task_title, titleBuilder);
        } else {
            btnTask.setText(mContext.getString(R.string.text_2_finish_));
            btnTask.setBackgroundResource(R.drawable.bg_cor16_ffc228);
            btnTask.setTextColor(ContextCompat.getColor(mContext, R.color.color_16007a));
            // Set back explicitly because a recycled holder may still carry the disabled state and
            // colors of a finished row.
            btnTask.setEnabled(true);

            // Open tasks show getCountGetTask over the limit instead of the rewarded count.
            titleBuilder.clear();
            titleBuilder.append(task.getTaskName()).append("(")
                  .append(task.getCountGetTask()).append("/")
                  .append(task.getNumLimit()).append(")");
            holder.setText(R.id.item_task_title, titleBuilder);
        }

        //  任务奖励
        if (StringUtils.isGreaterAmount(task.getRewardValue(), "0")) {
            holder.setGone(R.id.tv_point_task_center, true);
            titleBuilder.clear();
            titleBuilder.append("+").append(task.getRewardValue());
            if (TextUtils.equals("1", task.getRewardType())) {
                titleBuilder.append("玩点");
            } else if (TextUtils.equals("2", task.getRewardType())) {   //  经验
                titleBuilder.append("成长值");
            } else if (TextUtils.equals("3", task.getRewardType())) {   //  会员等级
                titleBuilder.append("等级");
            }
            holder.setText(R.id.tv_point_task_center, titleBuilder);
        } else {
            holder.setGone(R.id.tv_point_task_center, false);
        }

        // Registered as a child click so that taps on the button reach the adapter's
        // item-child-click listener.
        holder.addOnClickListener(R.id.item_receive_task);
    }
}
