/*
 * Sets up the vertical list for topic search results, while the data and listener hooks have empty
 * bodies.
 */
package com.eltator.world.ui.fragment;

import android.view.View;

import com.melrovel.library.ui.fragment.BaseFragment;
import com.melrovel.library.ui.widget.recycler.BaseRecyclerView;
import com.eltator.world.R;
import com.eltator.world.utils.LayoutManagerFactory;

public class SearchResultTopicFragment extends BaseFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search_result_topic;
    }

    @Override
    protected void initView(View view) {
        // Only a layout manager is attached; this class binds no adapter to the list.
        recyclerView = view.findViewById(R.id.rv_topic_searched);
        recyclerView.setLayoutManager(LayoutManagerFactory
                .createVerticalLinearLayoutManager(getContext()));
    }

    private BaseRecyclerView recyclerView;
    private int page = 1;

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void widgetClick(View view) {

    }
}
