/*
 * Binds a staggered grid that mixes two kinds of row. Type 1 rows show a featured privilege across
 * the full width; type 2 rows show a chosen right with a picture and a claim button. Each item's
 * type picks the layout registered in the constructor, and bindItem switches on the holder's view
 * type to fill the matching views. The list must use a StaggeredGridLayoutManager, because
 * bindItem casts each item's layout params to that manager's type.
 */
package com.eltator.world.adapter;

import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseViewHolder;
import com.eltator.world.R;
import com.eltator.world.adapter.base.BaseMultiItemQuickRCVAdapter;
import com.eltator.world.entity.tab.privilege.WelfareCenterData;
import com.eltator.world.ui.loadmore.CustomLoadMoreView;
import com.eltator.world.utils.ImageLoader;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class WelfareCenterAdapter extends BaseMultiItemQuickRCVAdapter<WelfareCenterData, BaseViewHolder> {

    public WelfareCenterAdapter(List<WelfareCenterData> data) {
        super(data);
        // Type 1 maps to the full-width layout and type 2 to the grid cell; these are the only two
        // types registered here.
        addItemType(1, R.layout.item_hottest_privilege_1);
        addItemType(2, R.layout.item_hottest_privilege_2);

        // Uses the app's own footer view for load-more paging.
        setLoadMoreView(new CustomLoadMoreView());
    }

    @Override
    protected void convert(BaseViewHolder helper, WelfareCenterData item) {
        bindItem(helper, item);
    }

    protected void bindItem(BaseViewHolder helper, WelfareCenterData item) {
        //  获取当前item对应的LayoutParams
        ViewGroup.LayoutParams layoutParams = helper.itemView.getLayoutParams();
        StaggeredGridLayoutManager.LayoutParams params =
              (StaggeredGridLayoutManager.LayoutParams) layoutParams;

        // A view type other than 1 or 2 binds nothing.
        switch (helper.getItemViewType()) {
            case 1:
                //  第一种类型占满spanCount个位置，即独占一行
                params.setFullSpan(true);
                helper.setText(R.id.title_hottest_privilege,
                      item.getHottestPrivilege().getRightsTitle());
                helper.setText(R.id.label_hottest_privilege,
                      item.getHottestPrivilege().getRightsLabel());
                helper.setText(R.id.instruction_hottest_privilege,
                      item.getHottestPrivilege().getRightsContent());
                break;
            case 2:
                helper.setText(R.id.title_hottest_privilege_2,
                      item.getChosenRight().getRightsName());
                helper.setText(R.id.requirement_hottest_privilege,
                      item.getChosenRight().getRightsCategory());
                String mainPic = item.getChosenRight().getMainPic();
                // A JSON array such as ["a.png"] yields its first entry, a.png. mainPic
                // must not be null.
                String privilegeCover = mainPic.contains("[") ? firstPic(mainPic) : mainPic;
                ImageLoader.loadImage(mContext, helper.getView(R.id.picture_hottest_privilege), privilegeCover);
                // Claim taps reach the adapter's item-child-click listener, and only type 2 rows
                // register them.
                helper.addOnClickListener(R.id.tv_claim_rights);
                break;
        }
    }

    /**
     * Parses with org.json rather than fastjson. A parse failure returns the raw string, and an
     * empty array gives optString's empty default.
     */
    private static String firstPic(String mainPic) {
        try {
            return new JSONArray(mainPic).optString(0);
        } catch (JSONException e) {
            return mainPic;
        }
    }
}
