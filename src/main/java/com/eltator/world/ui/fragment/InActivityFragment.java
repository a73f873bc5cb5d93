/*
 * Fragment that only inflates its static layout; all its lifecycle hooks are empty, so it loads no
 * data and handles no clicks.
 */
package com.eltator.world.ui.fragment;

import android.view.View;

import com.melrovel.library.ui.fragment.BaseFragment;
import com.eltator.world.R;

public class InActivityFragment extends BaseFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_in_activity;
    }

    @Override
    protected void initView(View contentView) {
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void widgetClick(View v) {
    }
}
