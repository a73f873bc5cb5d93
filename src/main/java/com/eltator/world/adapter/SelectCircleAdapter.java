/*
 * Builds the circle-picker list from four row types: a section title, a joined circle, a vertical
 * list of search results, and a horizontal strip of hot circles. The two list rows each bind a
 * nested child adapter on every bind. A click in either child list is forwarded to the one
 * OnCircleSelectedListener, together with the chosen circle's id and title. The decoration added
 * to each nested list is kept in the view's tag, so that a rebind can swap it out.
 */
package com.eltator.world.adapter;

import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melrovel.library.ui.widget.banner.recycler.FirstEndSpaceDecoration;
import com.melrovel.library.ui.widget.recycler.BaseRecyclerView;
import com.melrovel.library.util.ListUtils;
import com.melrovel.library.util.StringUtils;
import com.eltator.world.R;
import com.eltator.world.adapter.base.BaseMultiItemQuickRCVAdapter;
import com.eltator.world.common.FirstNoTopDecoration;
import com.eltator.world.entity.tab.circle.HotCircleJson;
import com.eltator.world.entity.tab.circle.QueryCircleJson;
import com.eltator.world.entity.tab.circle.SelectCircleBean;
import com.eltator.world.utils.ImageLoader;
import com.eltator.world.utils.LayoutManagerFactory;

import java.util.List;

public class SelectCircleAdapter extends BaseMultiItemQuickRCVAdapter<SelectCircleBean, BaseViewHolder> {
    private SelectCircleAdapter.OnCircleSelectedListener listener;

    public SelectCircleAdapter(Context context, List<SelectCircleBean> data) {
        super(data);
        // Sets the context before any row is bound, because image loading and the layout managers
        // read it.
        this.mContext = context;
        addItemType(1, R.layout.item_circle_has_join);
        addItemType(2, R.layout.item_my_circle);
        addItemType(3, R.layout.item_circle_searched);
        addItemType(4, R.layout.item_recommend_adapter_circle);
    }

    @Override
    protected void convert(BaseViewHolder helper, SelectCircleBean item) {
        // The first two branches test the view type, while the later two test the item's
        // getAdapterType.
        if (helper.getItemViewType() == 1) {
            helper.setText(R.id.title_has_joined, item.getTitle());
        } else if (helper.getItemViewType() == 2) {
            helper.setText(R.id.item_my_circle_name, StringUtils.nullToDash(item.getMyCircleBean().getTitle()));
            String imgUrl = item.getMyCircleBean().getMainPic();
            // A bracketed picture value has two characters cut from each end. For example,
            // ["a.jpg"] becomes a.jpg.
            if (imgUrl.contains("[")) {
                imgUrl = imgUrl.substring(2, imgUrl.length() - 2);
            }
            ImageLoader.loadAvatar(mContext, helper.getView(R.id.item_my_circle_cover), imgUrl);
        } else if (item.getAdapterType() == 3) {
            BaseRecyclerView rv = helper.getView(R.id.item_rv_circle_searched);
            rv.setLayoutManager(LayoutManagerFactory.createVerticalLinearLayoutManager(mContext));
            // Views are recycled, so the decoration from an earlier bind is read back from the tag
            // and removed first. Otherwise each rebind would add one more decoration and the
            // spacing would grow.
            Object oldSearchedDecoration = rv.getTag(R.id.item_rv_circle_searched);
            if (oldSearchedDecoration instanceof FirstNoTopDecoration) {
                rv.removeItemDecoration((FirstNoTopDecoration) oldSearchedDecoration);
            }
            FirstNoTopDecoration searchedDecoration = new FirstNoTopDecoration(mContext, 10);
            rv.addItemDecoration(searchedDecoration);
            rv.setTag(R.id.item_rv_circle_searched, searchedDecoration);
            // A new child adapter is created on every bind, filled with this item's search results
            // and attached to the nested list.
            final CircleSearchedAdapter searchedAdapter = new CircleSearchedAdapter(item.getQueryListBeans());
            searchedAdapter.bindToRecyclerView(rv);
            searchedAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // The id and title are read from the child adapter's data at the clicked
                    // position. Clicks made before a listener is set are dropped.
                    if (listener != null) {
                        listener.onCircleSelected(searchedAdapter.getData().get(position).getId(),
                                searchedAdapter.getData().get(position).getTitle());
                    }
                }
            });
        } else if (item.getAdapterType() == 4) {
            BaseRecyclerView rv = helper.getView(R.id.rv_adapter_circle);
            rv.setLayoutManager(LayoutManagerFactory.createHorizontalLinearLayoutManager(mContext));
            Object oldHotDecoration = rv.getTag(R.id.rv_adapter_circle);
            if (oldHotDecoration instanceof FirstEndSpaceDecoration) {
                rv.removeItemDecoration((FirstEndSpaceDecoration) oldHotDecoration);
            }
            // The hot-circle count is passed in, and the old decoration is swapped through the tag
            // in the same way as for the search list.
            FirstEndSpaceDecoration hotDecoration = new FirstEndSpaceDecoration(mContext, 18, 10, ListUtils.size(item.getHotCircleBeans()));
            rv.addItemDecoration(hotDecoration);
            rv.setTag(R.id.rv_adapter_circle, hotDecoration);
            final HotCircleAdapter hotCircleAdapter = new HotCircleAdapter(mContext, item.getHotCircleBeans(), false);
            hotCircleAdapter.bindToRecyclerView(rv);
            hotCircleAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    if (listener != null) {
                        listener.onCircleSelected(hotCircleAdapter.getData().get(position).getId(),
                                hotCircleAdapter.getData().get(position).getTitle());
                    }
                }
            });
        }
    }

    /**
     * May be set at any time, because the click handlers read the field when a click happens.
     */
    public void setListener(SelectCircleAdapter.OnCircleSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the id and title of the circle picked from either nested list.
     */
    public interface OnCircleSelectedListener {
        void onCircleSelected(String id, String name);
    }
}
