/*
 * Shows a privilege screen from activity_hfprivilege with a navigation bar and one vertical list.
 * initView gives the list a linear layout manager, but no adapter or data is supplied, and the
 * back action finishes the activity.
 */
package com.eltator.world.ui.activity.privilege;

import android.os.Bundle;
import android.view.View;

import com.melrovel.library.listener.ToolbarListener;
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrovel.library.ui.widget.nav.NavigationBarLayout;
import com.melrovel.library.ui.widget.recycler.BaseRecyclerView;
import com.eltator.world.R;
import com.eltator.world.utils.LayoutManagerFactory;

public class HFPrivilegeActivity extends BaseTranBarActivity implements ToolbarListener {

    // 布局列表

    private NavigationBarLayout navBar;
    private BaseRecyclerView privilegeRecyclerView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_hfprivilege;
    }

    @Override
    protected void initView() {
        navBar = findViewById(R.id.nav_bar_hf_privilege);
        privilegeRecyclerView = findViewById(R.id.rv_hf_privilege);
        // Without a layout manager the RecyclerView would lay out no rows, so it is set as soon as
        // the view is found.
        privilegeRecyclerView.setLayoutManager(LayoutManagerFactory.createVerticalLinearLayoutManager(this));
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initListener() {
        navBar.setOnNavigationBarClickListener(this);
    }

    @Override
    public void widgetClick(View view) {
    }

    @Override
    public void onBackClick(View v) {
        // Closes the screen without setting a result.
        finish();
    }

    @Override
    public void onEditClick(View v) {

    }


}
