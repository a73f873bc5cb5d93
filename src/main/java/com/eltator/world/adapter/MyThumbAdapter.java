/*
 * Binds the user's liked posts into three row layouts chosen by item type: text only, text with
 * one cover image, and a nested three-column grid of pictures. The adapter is declared raw, and
 * convert casts every item to the liked-post bean, so the data list may hold only that type.
 * bindThumb hides the separator on the first row and then fills the views for the holder's type.
 */
package com.eltator.world.adapter;

import android.widget.ImageView;

import com.alibaba.fastjson.JSONArray;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.melrovel.library.ui.widget.recycler.BaseRecyclerView;
import com.melrovel.library.util.ListUtils;
import com.melrovel.library.util.StringUtils;
import com.eltator.world.R;
import com.eltator.world.adapter.base.BaseMultiItemQuickRCVAdapter;
import com.eltator.world.common.GridItemDecoration;
import com.eltator.world.entity.tab.user.MyThumbJson;
import com.eltator.world.utils.ImageLoader;
import com.eltator.world.utils.LayoutManagerFactory;

import java.util.List;

/**
 * 我的点赞adapter
 */
public class MyThumbAdapter extends BaseMultiItemQuickRCVAdapter {

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindThumb(helper, (MyThumbJson.DataBean.ListBean) item);
    }

    public MyThumbAdapter(List<MultiItemEntity> data){
        super(data);
        addItemType(1, R.layout.item_my_thumb_no_pic);
        addItemType(2, R.layout.item_my_thumb_single_pic);
        addItemType(3, R.layout.item_my_thumb_multi_pic);
    }

    protected void bindThumb(BaseViewHolder helper, MyThumbJson.DataBean.ListBean mAdapterItem){
        if (helper.getAdapterPosition() == 0) {
            helper.setGone(R.id.line_my_thumb, false);
        } else {
            helper.setGone(R.id.line_my_thumb, true);
        }
        // View types other than 1 to 3 bind nothing beyond the separator.
        switch (helper.getItemViewType()) {
            case 1:
                helper.setText(R.id.post_title_my_thumb_no_pic, StringUtils.nullToDash(mAdapterItem.getPostsTitle()));
                helper.setText(R.id.post_content_my_thumb_no_pic, StringUtils.nullToDash(mAdapterItem.getPostsContent()));
                helper.setText(R.id.post_time_my_thumb_no_pic, mAdapterItem.getPostsTime());
                helper.setText(R.id.thumb_count_my_thumb_no_pic, mAdapterItem.getCountThumbs());
                break;
            case 2:
                //图片地址
                List<String> picList = JSONArray.parseArray(mAdapterItem.getPicUrls(), String.class);
                // Type 2 takes the first URL from the JSON array in picUrls, so that array must
                // hold at least one entry.
                ImageLoader.loadImage(mContext, (ImageView) helper.getView(R.id.post_cover_my_thumb), picList.get(0));
                helper.setText(R.id.post_title_my_thumb, StringUtils.nullToDash(mAdapterItem.getPostsTitle()));
                helper.setText(R.id.post_content_my_thumb, StringUtils.nullToDash(mAdapterItem.getPostsContent()));
                helper.setText(R.id.post_time_my_thumb, mAdapterItem.getPostsTime());
                helper.setText(R.id.thumb_count_my_thumb, mAdapterItem.getCountThumbs());
                break;
            case 3:
                //多图
                BaseRecyclerView recyclerView = helper.getView(R.id.rv_my_thumb);
                recyclerView.setLayoutManager(LayoutManagerFactory.createGridLayoutManager(mContext, 3));
                // The tag marks a recycled nested list so the spacing decoration is added only
                // once. Without it, every rebind would stack another decoration and widen the
                // gaps.
                if (recyclerView.getTag(R.id.rv_my_thumb) == null) {
                    recyclerView.addItemDecoration(new GridItemDecoration(0 ,15));
                    recyclerView.setTag(R.id.rv_my_thumb, Boolean.TRUE);
                }
                recyclerView.setHasFixedSize(true);
                //最多显示三张
                List<String> urlList = JSONArray.parseArray(mAdapterItem.getPicUrls(), String.class);
                List<String> newList;
                // Only the first three pictures are shown. Five URLs give a sublist view of
                // indexes 0 to 2, while three or fewer pass through as they are.
                if (ListUtils.size(urlList) > 3) {
                    newList = urlList.subList(0, 3);
                } else {
                    newList = urlList;
                }
                // A new picture adapter is created and bound on every rebind, replacing whatever
                // the recycled nested list showed before.
                new ImageAdapter(newList, "1").bindToRecyclerView(recyclerView);
                break;
            default:
                break;
        }
    }
}
