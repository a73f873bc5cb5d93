/*
 * Binds the user's own posts in three layouts chosen by item type: text only, one cover picture,
 * or a three-column grid of up to three pictures. All three show a divider except on the first
 * row. The text and single-picture layouts also fill title, content, time, and comment and thumb
 * counts, passing text through nullToDash and counts through nullToZero.
 */
package com.eltator.world.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONArray;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melrovel.library.util.ListUtils;
import com.melrovel.library.util.StringUtils;
import com.melrovel.library.ui.widget.recycler.BaseRecyclerView;
import com.eltator.world.R;
import com.eltator.world.adapter.base.BaseMultiItemQuickRCVAdapter;
import com.eltator.world.common.GridItemDecoration;
import com.eltator.world.entity.tab.HomePage.HomepagePostJson;
import com.eltator.world.utils.ImageLoader;
import com.eltator.world.utils.LayoutManagerFactory;

import java.util.List;

public class MyDynamicAdapter extends BaseMultiItemQuickRCVAdapter {
    public MyDynamicAdapter(List data) {
        super(data);
        addItemType(1, R.layout.item_my_dynamic_no_pic);
        addItemType(2, R.layout.item_my_dynamic_single_pic);
        addItemType(3, R.layout.item_my_dynamic_multi_pic);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindDynamic(helper, (HomepagePostJson.DataBean.ListBean) item);
    }

    protected void bindDynamic(BaseViewHolder holder, HomepagePostJson.DataBean.ListBean item) {
        switch (holder.getItemViewType()) {
            case 1:
                // The divider check is repeated in each case, so a new view type needs its own
                // copy.
                if (holder.getAdapterPosition() == 0) {
                    holder.setGone(R.id.line_my_dynamic,false);
                }else {
                    holder.setGone(R.id.line_my_dynamic,true);
                }
                holder.setText(R.id.title_dynamic_no_pic, StringUtils.nullToDash(item.getPostsTitle()));
                holder.setText(R.id.content_dynamic_no_pic, StringUtils.nullToDash(item.getPostsContent()));
                holder.setText(R.id.time_dynamic_no_pic, item.getPostsTime());
                // The comment and thumb count ids are shared by the text and single-picture
                // layouts.
                holder.setText(R.id.tv_comment_num_personal, StringUtils.nullToZero(item.getCountComments()));
                holder.setText(R.id.tv_thumb_num_personal, StringUtils.nullToZero(item.getCountThumbs()));
                break;
            case 2:
                if (holder.getAdapterPosition() == 0) {
                    holder.setGone(R.id.line_my_dynamic,false);
                }else {
                    holder.setGone(R.id.line_my_dynamic,true);
                }
                // An empty picUrls skips parsing and loads an empty URL into the cover, and so
                // does a parsed array with no elements.
                if (TextUtils.isEmpty(item.getPicUrls())) {
                    ImageLoader.loadImage(mContext,
                            (ImageView) holder.getView(R.id.cover_dynamic_single_pic),"");
                } else {
                    List pictureList = JSONArray.parseArray(item.getPicUrls(), String.class);
                    String coverUrl = "";
                    // Only the first picture becomes the cover.
                    if (!ListUtils.isEmpty(pictureList)) {
                        coverUrl = (String) pictureList.get(0);
                    }
                    ImageLoader.loadImage(mContext,
                            (ImageView) holder.getView(R.id.cover_dynamic_single_pic), coverUrl);
                }
                holder.setText(R.id.title_dynamic_single_pic, StringUtils.nullToDash(item.getPostsTitle()));
                holder.setText(R.id.content_dynamic_single_pic, StringUtils.nullToDash(item.getPostsContent()));
                holder.setText(R.id.time_dynamic_single_pic, item.getPostsTime());
                holder.setText(R.id.tv_comment_num_personal, StringUtils.nullToZero(item.getCountComments()));
                holder.setText(R.id.tv_thumb_num_personal, StringUtils.nullToZero(item.getCountThumbs()));
                break;
            case 3:
                if (holder.getAdapterPosition() == 0) {
                    holder.setGone(R.id.line_my_dynamic,false);
                }else {
                    holder.setGone(R.id.line_my_dynamic,true);
                }
                BaseRecyclerView rv = holder.getView(R.id.pic_rv_my_dynamic);
                rv.setLayoutManager(LayoutManagerFactory.createGridLayoutManager(mContext, 3));
                // Nested scrolling is off, so the inner grid does not take scroll gestures from
                // the outer list.
                rv.setNestedScrollingEnabled(false);
                rv.setHasFixedSize(true);
                // A tag keyed by the grid's id records that the spacing decoration was added, so
                // rebinding a recycled holder adds it only once.
                if (rv.getTag(R.id.pic_rv_my_dynamic) == null) {
                    rv.addItemDecoration(new GridItemDecoration(0, 15));
                    rv.setTag(R.id.pic_rv_my_dynamic, Boolean.TRUE);
                }
                // picUrls must be a JSON array string here; more than three URLs are cut to the
                // first three.
                List picUrls = JSONArray.parseArray(item.getPicUrls(), String.class);
                ImageAdapter imageAdapter = new ImageAdapter(ListUtils.size(picUrls) > 3 ?
                        picUrls.subList(0, 3) : picUrls,"1");
                // Each bind creates and attaches a fresh ImageAdapter, replacing the grid's
                // previous adapter.
                imageAdapter.bindToRecyclerView(rv);
                break;
            default:
                break;
        }
    }
}
