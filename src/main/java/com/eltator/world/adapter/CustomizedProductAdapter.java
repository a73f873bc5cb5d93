/*
 * Renders a customized product page as a multi-type list in which each CustomizedProductData row
 * gets its layout by item type: 1 is rich-text content, 2 is a price and 3 is a banner image. The
 * constructor registers the three layouts. bindProductItem switches on the holder's view type to
 * fill the matching views, and any other type is left unbound.
 */
package com.eltator.world.adapter;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.melrovel.library.util.ScreenUtils;
import com.eltator.world.R;
import com.eltator.world.adapter.base.BaseMultiItemQuickRCVAdapter;
import com.eltator.world.entity.tab.travel_manager.CustomizedProductData;
import com.eltator.world.utils.HtmlUtils;
import com.eltator.world.utils.ImageLoader;

import java.util.List;

public class CustomizedProductAdapter extends BaseMultiItemQuickRCVAdapter {
    public CustomizedProductAdapter(List data) {
        super(data);

        // These type numbers are the same values the switch in bindProductItem tests, so the two
        // must be changed together.
        addItemType(1, R.layout.item_customized_product_content);
        addItemType(2, R.layout.item_customized_product_price);
        addItemType(3, R.layout.item_product_banner);
    }

    @Override
    protected void convert(BaseViewHolder holder, Object item) {
        bindProductItem(holder, (CustomizedProductData) item);
    }

    protected void bindProductItem(BaseViewHolder holder, CustomizedProductData entity) {
        switch (holder.getItemViewType()) {
            case 1:
                HtmlUtils.setRichText(holder.getView(R.id.basic_info_customized_product), entity.getContent());
                break;
            case 2:
                //显示商品价格
                SpannableStringBuilder priceBuilder = new SpannableStringBuilder();
                priceBuilder.append("¥");
                // unitIndex is 1, the end of "¥", so the span covers only the content. For
                // example, content "399" gives "¥399" with "399" drawn at 26 scaled px.
                int unitIndex = priceBuilder.length();
                priceBuilder.append(entity.getContent());
                priceBuilder.setSpan(new AbsoluteSizeSpan(ScreenUtils.toScaledPx(26f)),
                        unitIndex, priceBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.setText(R.id.product_price, priceBuilder);
                break;
            case 3:
                ImageLoader.loadImage(mContext, (ImageView) holder.getView(R.id.item_banner_image), entity.getImageUrl());
                break;
            // Unknown view types bind nothing.
            default:
                break;
        }
    }
}
