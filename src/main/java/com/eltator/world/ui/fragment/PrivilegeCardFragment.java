package com.eltator.world.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melrovel.library.ui.fragment.BaseFragment;
import com.melrovel.library.ui.widget.recycler.BaseRecyclerView;
import com.melrovel.library.util.ListUtils;
import com.melrovel.library.util.StringUtils;
import com.eltator.world.R;
import com.eltator.world.adapter.PrivilegeDetailAdapter;
import com.eltator.world.entity.tab.privilege.RightLevelPackageJson;
import com.eltator.world.ui.activity.WebActivity;
import com.eltator.world.utils.LayoutManagerFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a list of privileges passed in as a serializable argument, in a three-column staggered
 * grid split into two titled sections. Items whose rightsType is "2" form the first section and
 * "3" the second, each under its own header item of adapter type 1; items of any other type are
 * not shown. Tapping a content item of view type 2 opens its refPage in WebActivity when that
 * value passes StringUtils.isUrl.
 */
public class PrivilegeCardFragment extends BaseFragment {

    private BaseRecyclerView recyclerView;
    private PrivilegeDetailAdapter adapter;

    /**
     * The list is stored under "data" with putSerializable, so it must be an ArrayList whose
     * elements can be serialized.
     */
    public static PrivilegeCardFragment newInstance(ArrayList<RightLevelPackageJson.DataBean.RightsManagersBean>
                                                            list) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", list);
        PrivilegeCardFragment fragment = new PrivilegeCardFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_privilege_card;
    }


    @Override
    protected void initView(View view) {
        recyclerView = (BaseRecyclerView) view.findViewById(R.id.rv_privilege_detail);
        // Three spans in a staggered grid.
        recyclerView.setLayoutManager(LayoutManagerFactory.createStaggeredGridLayoutManager(3));
    }

    @Override
    protected void initData() {
        List<RightLevelPackageJson.DataBean.RightsManagersBean> data = new ArrayList<>();
        // Without arguments the adapter is never created or bound, and no sections are built.
        if (getArguments() != null) {
            List<RightLevelPackageJson.DataBean.RightsManagersBean> rightsManagers =
                    (ArrayList<RightLevelPackageJson.DataBean.RightsManagersBean>) getArguments().getSerializable("data");
            // A null or empty list leaves data empty, so neither section nor header is added.
            if (!ListUtils.isEmpty(rightsManagers)) {
                data.addAll(rightsManagers);
            }
            adapter = new PrivilegeDetailAdapter(null);
            adapter.bindToRecyclerView(recyclerView);
            List<RightLevelPackageJson.DataBean.RightsManagersBean> normal = new ArrayList<>();
            List<RightLevelPackageJson.DataBean.RightsManagersBean> selected = new ArrayList<>();
            for (RightLevelPackageJson.DataBean.RightsManagersBean managersBean : data) {
                // Every item is marked as a content row before grouping, including items that then
                // fall into neither group.
                managersBean.setAdapterType(2);
                // 权益类型：2-精选特派，3-联合特权
                if (TextUtils.equals("2", managersBean.getRightsType())) {
                    //精选特派
                    selected.add(managersBean);
                } else if (TextUtils.equals("3", managersBean.getRightsType())) {
                    //联合特权
                    normal.add(managersBean);
                }
            }

            // A header is added only when its section has items. For example, two type-"2" items
            // and none of type "3" give [header, item, item].
            if (!ListUtils.isEmpty(selected)) {
                RightLevelPackageJson.DataBean.RightsManagersBean temp = new RightLevelPackageJson.DataBean
                        .RightsManagersBean();
                temp.setAdapterType(1);
                temp.setTitleText(context.getString(R.string.text_privilege_selected));
                adapter.addData(temp);
                adapter.addData(selected);
            }

            // The second section is added after the first, so the type-"3" items always follow the
            // type-"2" items.
            if (!ListUtils.isEmpty(normal)) {
                RightLevelPackageJson.DataBean.RightsManagersBean temp = new RightLevelPackageJson.DataBean
                        .RightsManagersBean();
                temp.setAdapterType(1);
                temp.setTitleText(context.getString(R.string.text_jointly_privilege));
                adapter.addData(temp);
                adapter.addData(normal);
            }
        }
    }

    @Override
    protected void initListener() {
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Header rows (type 1) ignore clicks; only content rows can open a link.
                if (PrivilegeCardFragment.this.adapter.getItemViewType(position) == 2) {
                    if (StringUtils.isUrl(((RightLevelPackageJson.DataBean.RightsManagersBean) PrivilegeCardFragment.this
                            .adapter.getData().get(position)).getRefPage())) {
                        //跳转链接
                        Intent intent = new Intent(context, WebActivity.class);
                        // The URL is passed to WebActivity under "keyUrl".
                        intent.putExtra("keyUrl", ((RightLevelPackageJson.DataBean.RightsManagersBean)
                                PrivilegeCardFragment.this.adapter.getData().get(position)).getRefPage());
                        startActivity(intent);
                    }
                }
            }
        });
    }

    @Override
    protected void widgetClick(View v) {

    }

}
