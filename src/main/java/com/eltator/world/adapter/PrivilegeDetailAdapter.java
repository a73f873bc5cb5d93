/*
 * Binds privilege detail rows in a staggered grid using two row layouts. Type 1 shows a centered
 * title that spans the full width. Type 2 shows a right's name and its main picture. convert casts
 * each item to RightsManagersBean and passes it to bindPrivilegeDetail, which branches on the view
 * type the base adapter reports for the holder.
 */
package com.eltator.world.adapter;

import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.eltator.world.R;
import com.eltator.world.adapter.base.BaseMultiItemQuickRCVAdapter;
import com.eltator.world.entity.tab.privilege.RightLevelPackageJson;
import com.eltator.world.utils.ImageLoader;

import java.util.List;

public class PrivilegeDetailAdapter extends BaseMultiItemQuickRCVAdapter {

    public PrivilegeDetailAdapter(List data) {
        super(data);
        addItemType(1, R.layout.item_center_text);
        addItemType(2, R.layout.item_privilege_detail);
    }


    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindPrivilegeDetail(helper, (RightLevelPackageJson.DataBean.RightsManagersBean) item);
    }

    protected void bindPrivilegeDetail(BaseViewHolder helper, RightLevelPackageJson.DataBean.RightsManagersBean data) {
        // This cast only succeeds when the hosting RecyclerView uses a StaggeredGridLayoutManager;
        // any other manager's params make it throw ClassCastException.
        StaggeredGridLayoutManager.LayoutParams layoutParams
                = (StaggeredGridLayoutManager.LayoutParams) helper.itemView.getLayoutParams();
        switch (helper.getItemViewType()) {
            case 1:
                // Full span stretches the title row across every column instead of sharing a
                // column with a detail card.
                layoutParams.setFullSpan(true);
                helper.setText(R.id.title_center_text, data.getTitleText());
                break;
            case 2:
                helper.setText(R.id.name_privilege_detail, data.getRightsName());
                String url = "";
                if (!TextUtils.isEmpty(data.getMainPic())) {
                    url = data.getMainPic();
                    // strip the surrounding ["..."] of a single-element JSON array
                    if (url.contains("[")) {
                        // Example: ["a.jpg"] has length 9, so substring(2, 7) drops the bracket
                        // and quote on each side and yields a.jpg.
                        url = url.substring(2, url.length() - 2);
                    }
                }
                // loadImage runs on every type 2 bind, with an empty string when the bean has no
                // main picture.
                ImageLoader.loadImage(mContext, (ImageView) helper.getView(R.id.main_picture_privilege_derail), url);
                break;
        }
    }

}
