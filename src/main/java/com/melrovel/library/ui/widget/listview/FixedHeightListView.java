package com.melrovel.library.ui.widget.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 自定义固定高度listview
 * 通过applyChildrenHeight(6, 132)
 */
public class FixedHeightListView extends ListView {

    public FixedHeightListView(Context context) {
        super(context);
    }

    public FixedHeightListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixedHeightListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Same as applyChildrenHeight with no extra height.
     */
    public void setListViewHeightBasedOnChildren(int limit) {
        applyChildrenHeight(limit, 0);
    }

    /**
     * Fixes the list height to fit the first limit items plus extraHeight. With fewer than limit
     * items the height is left unchanged. Layout params must already be set.
     */
    public void applyChildrenHeight(int limit, int extraHeight) {
        ListAdapter listAdapter = getAdapter();
        if (listAdapter == null) {
            return;
        }
        if (listAdapter.getCount() < limit) {
            return;
        }

        int totalHeight = extraHeight;
        int childViewHeight;
        for (int i = 0; i < limit; i++) {
            View listItem = listAdapter.getView(i, null, this);
            // measure(0, 0) is UNSPECIFIED in both directions, which gives each item its natural
            // height.
            listItem.measure(0, 0);
            childViewHeight = listItem.getMeasuredHeight();
            totalHeight += childViewHeight;
        }

        ViewGroup.LayoutParams params = getLayoutParams();
        // There is one divider between each pair of items. Six 100 px items with 1 px dividers and
        // an extraHeight of 132 give 132 + 600 + 5 = 737.
        params.height = totalHeight + (getDividerHeight() * (limit - 1));
        setLayoutParams(params);
    }
}
