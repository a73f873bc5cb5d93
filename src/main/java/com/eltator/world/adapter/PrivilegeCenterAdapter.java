/*
 * Binds the mixed rows of a privilege page laid out by a staggered grid: picture cards, a looping
 * banner, section titles with an optional more link, plain full-width blocks, and a member level
 * block with a nested five-column grid and an unlock count. convert hands each item to
 * bindPrivilege, which switches on the holder's view type. Every type except 1 is stretched across
 * all columns, so only type 1 cards sit side by side.
 */
package com.eltator.world.adapter;

import android.graphics.Color;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONArray;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melrovel.library.ui.widget.banner.recycler.RecyclerBannerLayout;
import com.melrovel.library.ui.widget.recycler.BaseRecyclerView;
import com.melrovel.library.util.ColorUtils;
import com.melrovel.library.util.ListUtils;
import com.eltator.world.R;
import com.eltator.world.adapter.banner.PrivilegeBannerAdapter;
import com.eltator.world.adapter.base.BaseMultiItemQuickRCVAdapter;
import com.eltator.world.entity.tab.PrivilegeCenterData;
import com.eltator.world.utils.ImageLoader;
import com.eltator.world.utils.LayoutManagerFactory;

import java.util.List;

/**
 * 权益中心
 */
public class PrivilegeCenterAdapter extends BaseMultiItemQuickRCVAdapter<PrivilegeCenterData, BaseViewHolder> {

    //banner处理
    private PrivilegeBannerAdapter bannerAdapter;

    @Override
    protected void convert(BaseViewHolder helper, PrivilegeCenterData item) {
        bindPrivilege(helper, item);
    }

    public PrivilegeCenterAdapter(List<PrivilegeCenterData> data){
        super(data);
        addItemType(1, R.layout.item_privilege_selected);
        addItemType(2, R.layout.item_privilege_banner);
        addItemType(3, R.layout.item_privilege_card_package_title);
        addItemType(4, R.layout.item_pricilege_growth_strategy);
        addItemType(5, R.layout.item_privilege_center);
        addItemType(6, R.layout.item_member_level_1);
        addItemType(7, R.layout.item_member_level_title);
    }

    protected void bindPrivilege(BaseViewHolder helper, PrivilegeCenterData item){
        // The cast requires the list to use a StaggeredGridLayoutManager; with any other manager
        // the layout params are of another type and the cast throws.
        StaggeredGridLayoutManager.LayoutParams params =
                (StaggeredGridLayoutManager.LayoutParams) helper.itemView.getLayoutParams();
        switch (helper.getItemViewType()) {
            case 1:
                //精选模块
                String picUrl = item.getDataBean().getMainPic();
                // A main picture containing '[' is read as a JSON array and its first URL is used,
                // with an empty array giving an empty URL; otherwise the value is used as the URL.
                if (picUrl.contains("[")) {
                    List<String> pictures = JSONArray.parseArray(item.getDataBean().getMainPic(), String.class);
                    picUrl = ListUtils.isEmpty(pictures) ? "" : pictures.get(0);
                }
                ImageLoader.loadImage(mContext, (ImageView) helper.getView(R.id.privilege_main_picture),
                        picUrl);
                helper.setText(R.id.privilege_title, item.getDataBean().getRightsName());
                // Color.parseColor throws IllegalArgumentException on strings it cannot read, such
                // as ones not in "#RRGGBB" form, so a non-empty colour string must be valid; an
                // empty one falls back to a fixed colour resource.
                if (!TextUtils.isEmpty(item.getBackgroundColorStr())) {
                    helper.setBackgroundColor(R.id.privilege_container,
                            Color.parseColor(item.getBackgroundColorStr()));
                } else {
                    helper.setBackgroundColor(R.id.privilege_container,
                            ColorUtils.getColor(mContext, R.color.color_f2f2f2));
                }
                break;
            case 2:
                //设置跨距，使item独占一行
                params.setFullSpan(true);
                RecyclerBannerLayout rvBanner = helper.getView(R.id.banner_privilege);
                // A new banner adapter is created on each bind and stored in the field, replacing
                // the previous one; the banner is refreshed after its list is set so the new data
                // shows.
                bannerAdapter = new PrivilegeBannerAdapter(mContext);
                rvBanner.setAutoPlay(true)
                        .setLoop(true)
                        .setAdapter(bannerAdapter);
                // Nested scrolling is turned off on the banner's inner list so it stays out of the
                // outer list's scrolling.
                rvBanner.getRcvBanner().setNestedScrollingEnabled(false);
                bannerAdapter.setBannerList(item.getBannerListBeans());
                rvBanner.refreshData();
                break;
            case 3:
                //设置跨距，使item独占一行
                params.setFullSpan(true);
                //标题
                helper.setText(R.id.privilege_advertiseName, item.getContent());
                //添加监听
                if (item.getTitleType() == 1) {
                    // Title type 1 shows the more link and every other type hides it, while the
                    // click listener is added either way.
                    helper.setGone(R.id.tv_more_privilege, true);
                } else {
                    helper.setGone(R.id.tv_more_privilege, false);
                }
                helper.addOnClickListener(R.id.tv_more_privilege);
                break;
            case 4:
                //设置跨距，使item独占一行
                params.setFullSpan(true);
                break;
            case 5:
                //设置跨距，使item独占一行
                params.setFullSpan(true);
                break;
            case 6:
                //设置跨距，使item独占一行
                params.setFullSpan(true);
                BaseRecyclerView recyclerView = helper.getView(R.id.rv_unlock_privilege);
                recyclerView.setLayoutManager(LayoutManagerFactory.createGridLayoutManager(mContext, 5));
                // The unlocked privileges feed a new nested adapter on each bind, and the same
                // list gives the count shown below.
                new UnLockPrivilegeAdapter(item.getHasRightsListBeans()).bindToRecyclerView(recyclerView);
                //数字拼接规则
                SpannableStringBuilder spannableBuilder = new SpannableStringBuilder();
                //设置会员已解锁权益数量的颜色
                spannableBuilder.append("解锁");
                // state and end bracket the number and unit so only they get the colour span. With
                // three items, "解锁" gives state 2, "解锁3项" gives end 4, and the span covers "3项".
                int state = spannableBuilder.length();
                spannableBuilder.append(String.valueOf(ListUtils.size(item.getHasRightsListBeans()))).append("项");
                int end = spannableBuilder.length();
                spannableBuilder.append("权益");
                spannableBuilder.setSpan(new ForegroundColorSpan(ColorUtils.getColor(mContext, R.color.color_ff5f26)),
                        state, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                helper.setText(R.id.unlock_privilege_num, spannableBuilder);
                break;
            case 7:
                //设置跨距，使item独占一行
                params.setFullSpan(true);
                //标题
                helper.setText(R.id.privilege_title, item.getContent());
                //添加监听
                if (item.getTitleType() == 1) {
                    // Type 7 repeats the type 3 title handling but writes the title into a
                    // different view id.
                    helper.setGone(R.id.tv_more_privilege, true);
                } else {
                    helper.setGone(R.id.tv_more_privilege, false);
                }
                helper.addOnClickListener(R.id.tv_more_privilege);
                break;
            default:
                break;
        }
    }
}
