/*
 * Binds expert product rows in a RecyclerView list: each row gets a cover image, title, a styled
 * daily price, a purchase count and, depending on product status and edit mode, an overlay frame
 * with edit and delete icons. The cover comes from the first img tag in the product's HTML
 * content, found by extractFirstImageUrl, and falls back to the first entry of the main-picture
 * JSON array. One SpannableStringBuilder field is reused across bindings, so it is cleared before
 * every text it builds. The edit-mode flag is fixed at construction.
 */
package com.eltator.world.adapter;

import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONArray;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melrovel.library.util.ColorUtils;
import com.melrovel.library.util.ListUtils;
import com.melrovel.library.util.ScreenUtils;
import com.melrovel.library.util.StringUtils;
import com.eltator.world.R;
import com.eltator.world.adapter.base.BaseQuickRCVAdapter;
import com.eltator.world.entity.tab.travel_manager.ExpertProductListJson;
import com.eltator.world.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ExpertProductListAdapter extends BaseQuickRCVAdapter<ExpertProductListJson.DataBean.ListBean, BaseViewHolder> {
    /**
     * Fixed per adapter; when true the overlay frame is always shown with its edit and delete
     * icons, otherwise only products whose status is "1" get the frame.
     */
    private boolean isEditMode;
    private SpannableStringBuilder textBuilder = new SpannableStringBuilder();
    public ExpertProductListAdapter(@Nullable List<ExpertProductListJson.DataBean.ListBean> data,boolean isEditMode) {
        super(R.layout.item_expert_product, data);
        this.isEditMode=isEditMode;
    }

    @Override
    protected void convert(BaseViewHolder helper, ExpertProductListJson.DataBean.ListBean item) {
        bindItem(helper, item);
    }

    protected void bindItem(BaseViewHolder holder, ExpertProductListJson.DataBean.ListBean bean) {
        // The first row (adapter position 0) hides its divider and every later row shows it; both
        // branches are needed because holders are recycled between positions.
        if (holder.getAdapterPosition() == 0) {
            holder.setGone(R.id.divider_line_product, false);
        } else {
            holder.setGone(R.id.divider_line_product, true);
        }
        String content = bean.getContent();

        String imgUrl = extractFirstImageUrl(content);
        if (!TextUtils.isEmpty(imgUrl)) {
            ImageLoader.loadImage(mContext, (ImageView) holder.getView(R.id.product_pic_expert), imgUrl);
        } else {
            // No image in the content: take the first URL of the main-picture JSON array; if that
            // list is empty, imgUrl stays the empty string from extractFirstImageUrl and is passed
            // on unchanged.
            List<String> urlList = JSONArray.parseArray(bean.getMainPicture(), String.class);
            if (!ListUtils.isEmpty(urlList)) {
                imgUrl = urlList.get(0);
            }
            ImageLoader.loadImage(mContext, (ImageView) holder.getView(R.id.product_pic_expert), imgUrl);
        }
        holder.setText(R.id.product_title_expert, bean.getTitle());
        textBuilder.clear();
        textBuilder.append("日均单价：");
        // Worked example for price "300": the prefix is 5 chars, so startPosition=5 (before the
        // ¥), endPosition=6 (after it), final length 9; the size span covers 6..9 (digits only)
        // and the color span 5..9 (¥ plus digits).
        int startPosition = textBuilder.length();
        textBuilder.append("¥");
        int endPosition = textBuilder.length();
        textBuilder.append(StringUtils.nullToZero(bean.getSinglePrice()));
        textBuilder.setSpan(new AbsoluteSizeSpan(ScreenUtils.toScaledPx(18.0F)), endPosition, textBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textBuilder.setSpan(new ForegroundColorSpan(ColorUtils.getColor(mContext, R.color.color_e97b18)), startPosition, textBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.setText(R.id.single_price_expert, textBuilder);
        textBuilder.clear();
        textBuilder.append("已购：").append(StringUtils.nullToZero(bean.getBuyNum()));
        holder.setText(R.id.product_sales_expert, textBuilder);
        holder.addOnClickListener(R.id.product_sales_expert);
        // A status other than "1" outside edit mode hides the frame; otherwise the frame shows,
        // with the review hint only for status "1" (setVisible false makes it INVISIBLE, keeping
        // its space) and edit/delete icons visible and clickable only in edit mode.
        if(!TextUtils.equals("1",bean.getProductStatus())&&!isEditMode){
            holder.setGone(R.id.frame_expert_product,false);
        }else{
            holder.setGone(R.id.frame_expert_product,true);
        if(TextUtils.equals("1",bean.getProductStatus())){
            holder.setVisible(R.id.under_review_hint,true);
        }else{
            holder.setVisible(R.id.under_review_hint,false);
        }
            if(isEditMode){
                holder.setGone(R.id.img_delete_travel_service,true);
                holder.setGone(R.id.img_edit_travel_service,true);
                holder.addOnClickListener(R.id.img_delete_travel_service,R.id.img_edit_travel_service);
            }else{
                holder.setGone(R.id.img_delete_travel_service,false);
                holder.setGone(R.id.img_edit_travel_service,false);
            }
        }
    }

    /**
     * Returns the src of the first img tag in content, or "" when none matches; content is
     * expected non-null because Pattern.matcher reads it. Every match is collected, though only
     * the first is returned.
     */
    private String extractFirstImageUrl(String content) {
        List<String> pics = new ArrayList<String>();
        Pattern p_image;
        Matcher m_image;

        String regEx_img = "<img\\b[^>]*\\bsrc\\b\\s*=\\s*('|\")?([^'\"\n\r\f>]+(\\.jpg|\\.bmp|\\.eps|\\.gif|\\.mif|\\.miff|\\.png|\\.tif|\\.tiff|\\.svg|\\.wmf|\\.jpe|\\.jpeg|\\.dib|\\.ico|\\.tga|\\.cut|\\.pic|\\b)\\b)[^>]*>";

        p_image = Pattern.compile(regEx_img, Pattern.CASE_INSENSITIVE);
        m_image = p_image.matcher(content);
        while (m_image.find()) {
            // 带引号的src直接取路径，否则截取到第一个空白处
            String quote = m_image.group(1);
            if (quote != null && quote.trim().length() != 0) {
                pics.add(m_image.group(2));
            } else {
                pics.add(m_image.group(2).split("\\s+")[0]);
            }
        }
        if (!ListUtils.isEmpty(pics)) {
            return pics.get(0);
        } else {
            return "";
        }

    }
}
