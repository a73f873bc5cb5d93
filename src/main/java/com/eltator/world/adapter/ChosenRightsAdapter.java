/*
 * Binds rights rows with name and category text and a main picture loaded through ImageLoader. A
 * claim button's clicks are routed to the adapter's child-click listener.
 */
package com.eltator.world.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.eltator.world.R;
import com.eltator.world.adapter.base.BaseQuickRCVAdapter;
import com.eltator.world.entity.tab.privilege.ChosenRightsJson;
import com.eltator.world.utils.ImageLoader;

import java.util.List;

public class ChosenRightsAdapter extends BaseQuickRCVAdapter<ChosenRightsJson.DataBean, BaseViewHolder> {

    public ChosenRightsAdapter(@Nullable List data) {
        super(R.layout.item_hottest_privilege_2, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ChosenRightsJson.DataBean item) {
        bindRights(helper, item);
    }

    protected void bindRights(BaseViewHolder helper, ChosenRightsJson.DataBean item) {
        helper.setText(R.id.title_hottest_privilege_2, item.getRightsName());
        helper.setText(R.id.requirement_hottest_privilege, item.getRightsCategory());

        String mainPic = item.getMainPic();

        // A picture value containing "[" is treated as a one-element list, and two characters are
        // cut from each end, so ["a.jpg"] becomes a.jpg. Other values, including null, go to the
        // loader unchanged.
        if (mainPic != null && mainPic.contains("[")) {
            mainPic = mainPic.substring(2, mainPic.length() - 2);
        }

        ImageLoader.loadImage(mContext, (ImageView) helper.getView(R.id.picture_hottest_privilege), mainPic);
        helper.addOnClickListener(R.id.tv_claim_rights);

    }

}
