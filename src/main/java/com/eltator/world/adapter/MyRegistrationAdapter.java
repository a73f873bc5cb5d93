/*
 * Binds each sign-up record into one row: cover image, activity name, an ended badge, the sign-up
 * deadline and the entry requirement. convert hands each item to bindRegistration, which fills the
 * views in a fixed order. Both text lines are built in one builder field shared by all rows, so
 * each block clears it before appending.
 */
package com.eltator.world.adapter;

import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONArray;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melrovel.library.util.DateUtils;
import com.melrovel.library.util.ListUtils;
import com.melrovel.library.util.StringUtils;
import com.eltator.world.R;
import com.eltator.world.adapter.base.BaseQuickRCVAdapter;
import com.eltator.world.entity.tab.user.MyRegistrationJson;
import com.eltator.world.utils.ImageLoader;

import java.util.List;

/**
 * 我的报名adapter
 */
public class MyRegistrationAdapter extends BaseQuickRCVAdapter<MyRegistrationJson.DataBean.ListBean, BaseViewHolder> {

    //拼接文本（固定部分 + 动态部分）
    private SpannableStringBuilder spannableBuilder = new SpannableStringBuilder();

    @Override
    protected void convert(BaseViewHolder helper, MyRegistrationJson.DataBean.ListBean item) {
        bindRegistration(helper, item);
    }

    public MyRegistrationAdapter(@Nullable List<MyRegistrationJson.DataBean.ListBean> data){
        super(R.layout.item_registration_and_awards, data);
    }

    protected void bindRegistration(BaseViewHolder helper, MyRegistrationJson.DataBean.ListBean item){
        // The first adapter position hides the separator line and every later row shows it;
        // setGone(id, true) makes a view visible and false makes it gone.
        if (helper.getAdapterPosition() == 0) {
            helper.setGone(R.id.line_my_awards, false);
        } else {
            helper.setGone(R.id.line_my_awards, true);
        }
        //截取图片地址
        String url = "";
        if (!TextUtils.isEmpty(item.getActivityBanner())) {
            // The banner field holds a JSON array of URL strings and only its first entry is used;
            // an empty or missing banner leaves the URL empty.
            List<String> picList = JSONArray.parseArray(item.getActivityBanner(), String.class);
            if (!ListUtils.isEmpty(picList)) {
                url = picList.get(0);
            }
        }
        ImageLoader.loadImage(mContext, helper.<ImageView>getView(R.id.item_img), url);
        helper.setText(R.id.item_title_registration_and_awards, StringUtils.nullToEmpty(item.getActivityName()));
        // Activity type "2" shows the ended badge; any other value, null included, hides it.
        if (TextUtils.equals("2", item.getActivityType())) {
            helper.setGone(R.id.img_has_end, true);
        } else {
            helper.setGone(R.id.img_has_end, false);
        }
        //拼接报名截止时间
        spannableBuilder.clear();
        //报名截止：
        spannableBuilder.append("· 报名截止：");
        // The end time is parsed to milliseconds and shown as year/month/day; with no end time the
        // label stands alone.
        if (!TextUtils.isEmpty(item.getEndTime())) {
            spannableBuilder.append(DateUtils.formatMillis(DateUtils.parseToMillis(item.getEndTime()), "yyyy/MM/dd"));
        } else {
            spannableBuilder.append("");
        }
        helper.setText(R.id.item_end_date, spannableBuilder);
        //拼接报名要求
        spannableBuilder.clear();
        spannableBuilder.append("· 报名要求：");
        // Requirement "0" means no limit. Codes 1 to 3 add a prefix before the value, and any
        // other code gets just the value. For example, code "2" with value "100" yields "·
        // 报名要求：成长值为100及以上".
        if (TextUtils.equals("0", item.getRequirements())) {
            spannableBuilder.append("不限");
        } else {
            if (TextUtils.equals("1", item.getRequirements())) {
                spannableBuilder.append("玩点为");
            } else if (TextUtils.equals("2", item.getRequirements())) {
                spannableBuilder.append("成长值为");
            } else if (TextUtils.equals("3", item.getRequirements())) {
                spannableBuilder.append("等级为");
            }
            spannableBuilder.append(item.getRequirementsValue()).append("及以上");
        }
        helper.setText(R.id.item_requirement, spannableBuilder);
    }
}
