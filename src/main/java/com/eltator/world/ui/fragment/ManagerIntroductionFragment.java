/*
 * Fetches one product's detail by the keyId argument and shows it as a two-row list: a basic-info
 * row followed by a single-price row, each tagged with an adapter type. initData reads the id,
 * binds an empty adapter and starts the single request. A loading dialog covers the request and is
 * dismissed in onReset, and the fragment has no refresh or click handling.
 */
package com.eltator.world.ui.fragment;

import android.os.Bundle;
import android.view.View;

import com.melrovel.library.listener.TwoValueListener;
import com.melrovel.library.pair.Pair;
import com.melrovel.library.ui.fragment.BaseFragment;
import com.melrovel.library.ui.widget.recycler.BaseRecyclerView;
import com.eltator.world.R;
import com.eltator.world.adapter.CustomizedProductAdapter;
import com.eltator.world.api.TravelManagerApi;
import com.eltator.world.entity.tab.travel_manager.CustomizedProductData;
import com.eltator.world.entity.tab.travel_manager.ProductDetailJson;
import com.eltator.world.utils.LayoutManagerFactory;
import com.eltator.world.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class ManagerIntroductionFragment extends BaseFragment {

    private View rootView;
    private BaseRecyclerView recyclerView;

    private String keyId;
    private CustomizedProductAdapter adapter;

    /**
     * Stores the id under "keyId", the key initData reads back with getArgString.
     */
    public static ManagerIntroductionFragment newInstance(String keyId) {
        Bundle bundle = new Bundle();
        bundle.putString("keyId", keyId);
        ManagerIntroductionFragment fragment = new ManagerIntroductionFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_manager_introduction;
    }

    @Override
    protected void initView(View contentView) {
        rootView = contentView.findViewById(R.id.root_view);
        recyclerView = contentView.findViewById(R.id.rv_customized_product);
        recyclerView.setLayoutManager(LayoutManagerFactory.createVerticalLinearLayoutManager(context));
    }

    @Override
    protected void initData() {
        keyId = getArgString("keyId");
        adapter = new CustomizedProductAdapter(null);
        adapter.bindToRecyclerView(recyclerView);
        loadData();
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void widgetClick(View v) {
    }

    private void loadData() {
        showLoadingDialog();
        TravelManagerApi.getInstance().getProductDetail(keyId, new TwoValueListener<ProductDetailJson, Pair<Integer, String>>() {
            @Override
            public void onFirstValue(ProductDetailJson value) {
                // The list is rebuilt on every response: adapter type 1 carries the basic info and
                // type 2 the single price, always in that order.
                List<CustomizedProductData> data = new ArrayList<>();
                CustomizedProductData item = new CustomizedProductData();
                item.setContent(value.getData().getBasicInfo());
                item.setAdapterType(1);
                data.add(item);

                // A fresh object is needed for the second row; reusing the first would put the
                // same instance in the list twice and overwrite its content.
                item = new CustomizedProductData();
                item.setAdapterType(2);
                item.setContent(value.getData().getSinglePrice());
                data.add(item);

                // setNewData replaces anything shown before with exactly these two rows.
                adapter.setNewData(data);
            }

            @Override
            public void onSecondValue(Pair<Integer, String> data) {
                // On error the list is left as it was and only the server message is shown.
                ToastUtils.showToast(data.second);
            }

            @Override
            public void onReset() {
                dismissLoadingDialog();
            }
        });
    }
}
