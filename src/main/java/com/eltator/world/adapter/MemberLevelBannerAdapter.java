/*
 * Shows one banner card per membership level, mapping positions 0 to 4 to a level image, and marks
 * the card whose position equals the user's level code. That card shows the current-level badge,
 * the rule link and the progress bar, plus a hint of growth points held and still needed. Other
 * cards say whether the user's level is above or below. setUserData must be called before the
 * first bind, because binding reads userData without a null check.
 */
package com.eltator.world.adapter;

import android.os.Build;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.widget.ProgressBar;

import com.chad.library.adapter.base.BaseViewHolder;
import com.melrovel.library.util.DecimalUtils;
import com.melrovel.library.util.ScreenUtils;
import com.melrovel.library.util.StringUtils;
import com.eltator.world.R;
import com.eltator.world.adapter.base.BaseQuickRCVAdapter;
import com.eltator.world.entity.tab.user.UserDataJson;

import java.util.List;

public class MemberLevelBannerAdapter extends BaseQuickRCVAdapter {
    /**
     * Scratch buffer reused on each bind of the current-level card; it is cleared before being
     * rebuilt.
     */
    private SpannableStringBuilder growthHint;
    private UserDataJson.DataBean userData;

    public MemberLevelBannerAdapter(@Nullable List data) {
        super(R.layout.item_vip_member_banner,data);
        growthHint = new SpannableStringBuilder();
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindMemberLevel(helper, (String) item);
    }

    protected void bindMemberLevel(BaseViewHolder holder, String item) {
        ConstraintLayout layout = holder.getView(R.id.constrain_vip_banner);
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) layout.getLayoutParams();
        // Card width is 94.67% of the screen width, truncated to an int; e.g. 1080 px gives 1022
        // px.
        lp.width = (int) (ScreenUtils.getScreenWidth(mContext) * 0.9467);
        layout.setLayoutParams(lp);
        // Positions above 4 leave the image the view already holds.
        switch (holder.getAdapterPosition()) {
            case 0:
                holder.setImageResource(R.id.img_member_level, R.mipmap.image_vip_0_member);
                break;
            case 1:
                holder.setImageResource(R.id.img_member_level, R.mipmap.image_vip_1_member);
                break;
            case 2:
                holder.setImageResource(R.id.img_member_level, R.mipmap.image_vip_2_member);
                break;
            case 3:
                holder.setImageResource(R.id.img_member_level, R.mipmap.image_vip_3_member);
                break;
            case 4:
                holder.setImageResource(R.id.img_member_level, R.mipmap.image_vip_4_member);
                break;
            default:
                break;

        }
        // Position is compared as text with the level code, so a code of "2" matches only the
        // third card and a code like "02" matches none.
        if (TextUtils.equals(String.valueOf(holder.getAdapterPosition()), userData.getLevelCode())) {
            holder.setGone(R.id.cur_level, true);
            holder.setGone(R.id.rule_explain_member_level, true);
            holder.setGone(R.id.progress_member_level, true);
            growthHint.clear();
            growthHint.append("当前");
            // start and end bracket only the growth value, so the 21-unit scaled size span
            // enlarges just that number.
            int start = growthHint.length();
            growthHint.append(userData.getGrowthValue());
            int end = growthHint.length();
            growthHint.append("点成长值，需")
                    .append(StringUtils.formatMoneyOrDash(DecimalUtils.subtractTwoDecimals(userData.getNextGrowthValue(),userData.getGrowthValue())))
                    .append("点升级");
            growthHint.setSpan(new AbsoluteSizeSpan(ScreenUtils.toScaledPx(21.0F)), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            holder.setText(R.id.growth_hint_member_level, growthHint);
            ProgressBar progressBar = holder.getView(R.id.progress_member_level);
            // Progress is growth divided by next-level growth at two decimals, then times 100 at
            // scale 0; e.g. 300 of 1000 gives 0.30, then 30.
            String result = DecimalUtils.divideScaled(userData.getGrowthValue(),userData.getNextGrowthValue(),2);
            String result2 = DecimalUtils.multiplyScaled("100",result,0);
            // The animated overload exists from API 24, but this check uses it only from API 25
            // up.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
                progressBar.setProgress(Integer.parseInt(result2),true);
            }else {
                progressBar.setProgress(Integer.parseInt(result2));
            }

        } else {
            holder.setGone(R.id.cur_level, false);
            holder.setGone(R.id.rule_explain_member_level, false);
            holder.setGone(R.id.progress_member_level, false);
            // Cards for levels the user has passed say the current level is higher; all others say
            // it is lower.
            if (StringUtils.isIntegerGreaterThan(userData.getLevelCode(),holder.getAdapterPosition())) {
                holder.setText(R.id.growth_hint_member_level,"当前等级高于该等级");
            }else {
                holder.setText(R.id.growth_hint_member_level,"当前等级低于该等级");
            }
        }
        // Registered on every card, though the rule link is visible only on the current-level
        // card.
        holder.addOnClickListener(R.id.rule_explain_member_level);
    }

    public void setUserData(UserDataJson.DataBean userData) {
        this.userData = userData;
    }
}
