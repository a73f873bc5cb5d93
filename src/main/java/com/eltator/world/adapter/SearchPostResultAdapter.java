/*
 * Binds the mixed results of one search (titles, circles, posts, activities, tasks, topics and
 * privileges) to seven view types, numbered 1 to 7. Each view type picks its field from its own
 * item bean. Most types pass their title through highlightKeyword, which colours every match of
 * the current keyword and may shorten long text to "..." plus the part around the first match. The
 * caller must call setKeyword before rows are bound, because the highlighting reads that field.
 */
package com.eltator.world.adapter;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONArray;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cjt2325.cameralibrary.util.LogUtil;
import com.melrovel.library.util.ListUtils;
import com.melrovel.library.util.ScreenUtils;
import com.melrovel.library.util.StringUtils;
import com.eltator.world.R;
import com.eltator.world.adapter.base.BaseMultiItemQuickRCVAdapter;
import com.eltator.world.entity.tab.HomePage.HomepageSearchData;
import com.eltator.world.ui.view.DpTextView;
import com.eltator.world.utils.ImageLoader;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchPostResultAdapter extends BaseMultiItemQuickRCVAdapter<HomepageSearchData, BaseViewHolder> {
    /**
     * One builder is reused by every highlightKeyword call. The text in it is valid only until the
     * next row is bound.
     */
    private SpannableStringBuilder highlightText;
    /**
     * Matched literally, because it is passed through Pattern.quote. It is also used to choose
     * between a post's title and its content.
     */
    private String keyword;

    public SearchPostResultAdapter(List<HomepageSearchData> list) {
        super(list);
        addItemType(1, R.layout.item_search_title);
        addItemType(2, R.layout.item_search_post_result);
        addItemType(3, R.layout.item_my_circle);
        addItemType(4, R.layout.item_activity_search_result);
        addItemType(5, R.layout.item_task_search_result);
        addItemType(6, R.layout.item_search_topic_result);
        addItemType(7, R.layout.item_hottest_privilege_2);

        highlightText = new SpannableStringBuilder();
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }


    @Override
    protected void convert(BaseViewHolder holder, HomepageSearchData item) {
        // Branches on the view type registered in the constructor, not on the item's own fields.
        switch (holder.getItemViewType()) {
            case 1:
                // 数据标签
                holder.setText(R.id.title_item_search_title, item.getTitle());
                break;

            case 3:
                // 数据为圈子信息
                highlightKeyword(item.getRingListBean().getTitle(), holder.getView(R.id.item_my_circle_name));
                holder.setText(R.id.item_my_circle_introduction, item.getRingListBean().getThemeContent());
                String pic = StringUtils.nullToEmpty(item.getRingListBean().getMainPic());
                // Cover values that look like a bracketed list have two characters cut from each
                // end. For example, ["a.jpg"] becomes a.jpg, and a value shorter than 4 characters
                // becomes empty.
                if (pic.contains("[")) {
                    pic = pic.length() >= 4 ? pic.substring(2, pic.length() - 2) : "";
                }
                ImageLoader.loadImage(mContext, (ImageView) holder.getView(R.id.item_my_circle_cover), pic);
                break;

            case 2:
                // 帖子信息
                if (holder.getAdapterPosition() == 0) {
                    holder.setGone(R.id.line_search_post_result, false);
                } else {
                    holder.setGone(R.id.line_search_post_result, true);
                }
                String postTitle = StringUtils.nullToEmpty(item.getPostsListBean().getPostsTitle());
                String postContent = StringUtils.nullToEmpty(item.getPostsListBean().getPostsContent());
                DpTextView dpTextView = holder.getView(R.id.item_search_post_result_title);
                // The title is highlighted only when it contains the keyword. Otherwise the
                // content is shown in the same view, so the match is still visible.
                if (postTitle.contains(keyword)) {
                    highlightKeyword(postTitle, dpTextView);
                } else {
                    highlightKeyword(postContent, dpTextView);
                }
                // Sets the same builder that highlightKeyword has just filled and set on this
                // view.
                holder.setText(R.id.item_search_post_result_title, highlightText);
                break;

            case 4:
                // 活动信息
                highlightKeyword(item.getActivityListBean().getActivityName(), holder.getView(R.id.item_title_activity));
                break;

            case 5:
                // 任务信息
                highlightKeyword(item.getTaskListBean().getTaskName(), holder.getView(R.id.item_task_title_search_result));
                holder.setText(R.id.item_task_content_search_result, item.getTaskListBean().getTaskDetail());
                String taskPic = StringUtils.nullToEmpty(item.getTaskListBean().getTaskMainPic());
                if (!TextUtils.isEmpty(taskPic) && taskPic.contains("[")) {
                    taskPic = taskPic.length() >= 4 ? taskPic.substring(2, taskPic.length() - 2) : "";
                }
                ImageLoader.loadImage(mContext, (ImageView) holder.getView(R.id.item_task_cover_search_result), taskPic);
                break;

            case 6:
                // 话题信息
                if (holder.getAdapterPosition() == 0) {
                    holder.setGone(R.id.line_search_topic_result, false);
                } else {
                    holder.setGone(R.id.line_search_topic_result, true);
                }
                highlightKeyword(item.getHotLabelListBean().getLabelName(), holder.getView(R.id.item_search_topic_result_title));
                break;

            case 7:
                // 特权
                highlightKeyword(item.getRightsListBean().getRightsName(), holder.getView(R.id.title_hottest_privilege_2));
                String rightPic = item.getRightsListBean().getMainPic();
                // This value is parsed as a JSON array and its first element is taken, unlike the
                // substring trim used by the other types. An empty or null parsed list gives an
                // empty URL.
                if (rightPic.contains("[")) {
                    // 是数组
                    List<String> picList = JSONArray.parseArray(rightPic, String.class);
                    if (!ListUtils.isEmpty(picList)) {
                        rightPic = picList.get(0);
                    } else {
                        rightPic = "";
                    }
                }
                ImageLoader.loadImage(mContext, (ImageView) holder.getView(R.id.picture_hottest_privilege), rightPic);
                break;
        }
    }

    /**
     * Writes text into the view with every match of the keyword coloured. When the estimated line
     * count is above 1 and the first match starts after index 15, the text is first shortened. The
     * result is "..." plus the 15 characters before the match, followed by everything from the
     * match on.
     */
    private void highlightKeyword(String text, AppCompatTextView textView) {
        LogUtil.debug("result--", String.valueOf(countLines(text, textView)));
        if (countLines(text, textView) > 1) {
            // 如果搜索出的结果超过1行, 则需要把搜索出的结果显示成 ...关键字 截断样式
            highlightText.clear();
            int keywordIndex = text.indexOf(keyword);
            // Example: with the keyword at index 20, the kept text is "..." plus characters 5 to
            // 19, then characters from 20 on. A match at index 15 or earlier, or no match (index
            // -1), leaves the text unchanged.
            if (keywordIndex > 15) {
                // 关键字前有超过15个字符
                highlightText.append("...")
                        .append(text.substring(keywordIndex - 15, keywordIndex))
                        .append(text.substring(keywordIndex));
                text = highlightText.toString();
            }
        }

        // Cleared again because the shortened text was read out of this same builder. The builder
        // is then refilled with the final text, without the old spans.
        highlightText.clear();
        highlightText.append(text);
        Pattern pattern = Pattern.compile(Pattern.quote(keyword));
        Matcher matcher = pattern.matcher(highlightText);
        int color = ContextCompat.getColor(mContext, R.color.color_e97b18);
        // Each match gets its own span, so repeated keywords are all coloured.
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            highlightText.setSpan(new ForegroundColorSpan(color), start, end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(highlightText);
    }

    private int countLines(String text, AppCompatTextView textView) {
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        // Estimates the line count as the measured text width divided by the full screen width,
        // rounded up. For example, 1500 px on a 1080 px screen gives 2. Empty text gives 0.
        return (int) Math.ceil(textView.getPaint().measureText(text) / ScreenUtils.getScreenWidth(mContext));
    }


}
