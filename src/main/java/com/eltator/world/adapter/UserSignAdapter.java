/*
 * Binds each sign-in reward cell, showing "+score" with either a signed or an unsigned look. The
 * caller passes the signed-day value through setSignDate, and every cell compares that value with
 * its own continuous-day count when it is bound.
 */
package com.eltator.world.adapter;

import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseViewHolder;
import com.melrovel.library.util.StringUtils;
import com.eltator.world.R;
import com.eltator.world.adapter.base.BaseQuickRCVAdapter;
import com.eltator.world.entity.tab.user.SignListJson;
import com.eltator.world.ui.view.DpTextView;

import java.util.List;

public class UserSignAdapter extends BaseQuickRCVAdapter<SignListJson.DataBean.SignScoreBean, BaseViewHolder> {
    /**
     * Read on every bind. The setter does not notify the adapter, so cells that are already shown
     * keep their old look until they are bound again.
     */
    private String signDate;
    private SpannableStringBuilder textBuilder = new SpannableStringBuilder();

    public UserSignAdapter(@Nullable List<SignListJson.DataBean.SignScoreBean> data) {
        super(R.layout.item_sign_in_record, data);
    }

    public void setSignDate(String signedDate) {
        signDate = signedDate;
    }

    @Override
    protected void convert(BaseViewHolder helper, SignListJson.DataBean.SignScoreBean item) {
        bindSignScore(helper, item);
    }

    protected void bindSignScore(BaseViewHolder holder, SignListJson.DataBean.SignScoreBean score) {

        textBuilder.clear();
        textBuilder.append("+").append(score.getScore());
        holder.setText(R.id.point_sign_in, textBuilder);

        LinearLayout constrain = holder.getView(R.id.constrain_sign_in);
        DpTextView textView = holder.getView(R.id.point_sign_in);

        // A cell looks signed when StringUtils.isAtLeast(signDate, continuous days) holds for it;
        // otherwise it gets the unsigned background and label.
        if (StringUtils.isAtLeast(signDate, score.getContinuousDays())) {   //  已签到
            constrain.setBackgroundResource(R.drawable.bg_cor5_gradient);
            // Both branches set the background, the selection and the label, because holders are
            // reused and would otherwise keep the previous cell's look.
            textView.setSelected(true);
            holder.setImageResource(R.id.img_signed_label, R.mipmap.icon_has_signed);
        } else {    //  未签到
            constrain.setBackgroundResource(R.drawable.bg_cor5_f9);
            textView.setSelected(false);
            holder.setImageResource(R.id.img_signed_label, R.mipmap.icon_no_sign);
        }
    }
}
