/*
 * Shows the static fragment_end_activity layout; every lifecycle hook and click handler inherited
 * from BaseFragment is left empty, so it holds no state or behaviour.
 */
package com.eltator.world.ui.fragment;

import android.view.View;

import com.melrovel.library.ui.fragment.BaseFragment;
import com.eltator.world.R;

public class EndActivityFragment extends BaseFragment {
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_end_activity;
    }

    @Override
    protected void initView(View root) {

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
