/*
 * Binds each travel-service row: the steward's picture, the title, a line with experience and
 * current location, a monthly sales count, and a price. bindProduct reuses one
 * SpannableStringBuilder for three texts and clears it before each one, because the builder keeps
 * the previous row's text.
 */
package com.eltator.world.adapter;

import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.melrovel.library.util.ScreenUtils;
import com.melrovel.library.util.StringUtils;
import com.eltator.world.R;
import com.eltator.world.adapter.base.BaseQuickRCVAdapter;
import com.eltator.world.entity.tab.travel_manager.QueryTravelProductJson;
import com.eltator.world.utils.ImageLoader;

import java.util.List;

public class TravelProductAdapter extends BaseQuickRCVAdapter<
      QueryTravelProductJson.DataBean.ListBean, BaseViewHolder> {
    private SpannableStringBuilder textBuilder = new SpannableStringBuilder();

    public TravelProductAdapter(@Nullable List<QueryTravelProductJson.DataBean.ListBean> data) {
        super(R.layout.item_travel_service, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, QueryTravelProductJson.DataBean.ListBean item) {
        bindProduct(helper, item);
    }

    protected void bindProduct(BaseViewHolder holder, QueryTravelProductJson.DataBean.ListBean product) {
        ImageView cover = holder.getView(R.id.cover_travel_service);
        ImageLoader.loadImage(mContext, cover, product.getStewardshipHeadUrl());
        holder.setText(R.id.traveler_name, product.getTitle());

        textBuilder.clear();
        // Experience appears only when it is above zero. "5" gives "5年从业 | 现居" followed by the
        // destination; otherwise only the location part is shown.
        if (StringUtils.isGreaterAmount(product.getExperience(), "0")) {
            textBuilder.append(product.getExperience()).append("年从业 | ");
        }
        textBuilder.append("现居").append(product.getCurrentDestinationName());
        holder.setText(R.id.traveler_instruction, textBuilder);

        textBuilder.clear();
        // A null buy count is shown as zero.
        textBuilder.append("月销").append(StringUtils.nullToZero(product.getBuyNum())).append("件");
        holder.setText(R.id.month_sale, textBuilder);

        textBuilder.clear();
        textBuilder.append("¥");
        // Records where the price starts, so the span below covers only the "¥" sign, range 0 to
        // 1.
        int beginIndex = textBuilder.length();
        textBuilder.append(product.getSinglePrice());
        // Gives the currency sign the pixel size that ScreenUtils.toScaledPx returns for 14, and
        // leaves the price digits at the view's own size. The exclusive bounds stop the span from
        // taking in text added next to it.
        textBuilder.setSpan(new AbsoluteSizeSpan(ScreenUtils.toScaledPx(14.0F)), 0, beginIndex,
              SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.setText(R.id.price_travel_service, textBuilder);
    }
}
