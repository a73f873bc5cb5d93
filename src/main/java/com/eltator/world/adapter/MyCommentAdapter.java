/*
 * Binds the user's comment history in three layouts, chosen by the item type registered in the
 * constructor: a text-only post, a post with one cover, and a post with a three-column picture
 * grid. Text rows show the post title, content, time, comment count and the first entry of the
 * item's comment list. Picture URLs come from a JSON array string parsed with fastjson.
 */
package com.eltator.world.adapter;

import android.widget.ImageView;

import com.alibaba.fastjson.JSONArray;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melrovel.library.util.ListUtils;
import com.melrovel.library.util.StringUtils;
import com.melrovel.library.ui.widget.recycler.BaseRecyclerView;
import com.eltator.world.R;
import com.eltator.world.adapter.base.BaseMultiItemQuickRCVAdapter;
import com.eltator.world.common.GridItemDecoration;
import com.eltator.world.entity.tab.user.MyCommentJson;
import com.eltator.world.utils.ImageLoader;
import com.eltator.world.utils.LayoutManagerFactory;

import java.util.List;

public class MyCommentAdapter extends BaseMultiItemQuickRCVAdapter {
    public MyCommentAdapter(List data) {
        super(data);
        addItemType(1, R.layout.item_my_comment_no_pic);
        addItemType(2, R.layout.item_my_comment_single_pic);
        addItemType(3, R.layout.item_my_comment_multi_pic);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindComment(helper,(MyCommentJson.DataBean.ListBean) item);
    }

    protected void bindComment(BaseViewHolder holder, MyCommentJson.DataBean.ListBean item) {
        // Every layout has the divider; it is hidden only on the first row.
        if (holder.getAdapterPosition() == 0) {
            holder.setGone(R.id.line_my_comment,false);
        }else {
            holder.setGone(R.id.line_my_comment,true);
        }
        switch (holder.getItemViewType()) {
            case 1:
                holder.setText(R.id.post_title_my_comment_no_pic, StringUtils.nullToDash(item.getPostsTitle()));
                holder.setText(R.id.post_content_my_comment_no_pic, StringUtils.nullToDash(item.getPostsContent()));
                holder.setText(R.id.post_time_my_comment_no_pic, item.getPostsTime());
                holder.setText(R.id.comment_count_my_comment_no_pic, StringUtils.nullToZero(item.getCountComments()));
                // Assumes the comment list has at least one entry; only that first comment is
                // shown.
                holder.setText(R.id.comment_content_no_pic,item.getCommentList().get(0).getComment());
                break;
            case 2:
                // The single-picture layout needs picUrls to parse to a non-empty array, and only
                // its first URL is used.
                List imageList = JSONArray.parseArray(item.getPicUrls(), String.class);
                ImageLoader.loadImage(mContext,
                        (ImageView) holder.getView(R.id.post_cover_my_comment), (String) imageList.get(0));
                holder.setText(R.id.post_title_my_comment, StringUtils.nullToDash(item.getPostsTitle()));
                holder.setText(R.id.post_content_my_comment, StringUtils.nullToDash(item.getPostsContent()));
                holder.setText(R.id.post_time_my_comment, item.getPostsTime());
                holder.setText(R.id.comment_count_my_comment, StringUtils.nullToZero(item.getCountComments()));
                holder.setText(R.id.comment_content_single_pic,item.getCommentList().get(0).getComment());
                break;
            case 3:
                BaseRecyclerView recyclerView = holder.getView(R.id.rv_multi_pic);
                recyclerView.setLayoutManager(LayoutManagerFactory.createGridLayoutManager(mContext, 3));
                // The tag keyed by the grid's own id marks that the spacing decoration is already
                // attached, so a recycled holder doesn't stack a second one.
                if (recyclerView.getTag(R.id.rv_multi_pic) == null) {
                    recyclerView.addItemDecoration(new GridItemDecoration(0, 15));
                    recyclerView.setTag(R.id.rv_multi_pic, Boolean.TRUE);
                }
                recyclerView.setHasFixedSize(true);
                List<String> picUrls =  JSONArray.parseArray(item.getPicUrls(), String.class);
                // A new ImageAdapter is made on each bind with at most three pictures; e.g. five
                // URLs show the first three through a subList view.
                ImageAdapter imageAdapter = new ImageAdapter(ListUtils.size(picUrls)>3?
                        picUrls.subList(0,3):picUrls ,"1");
                imageAdapter.bindToRecyclerView(recyclerView); break;
            default:
                break;
        }
    }



}
