// Stand-in for BaseRecyclerViewAdapterHelper 2.x (not served on Maven Central): an item that names
// its own row type, read by BaseMultiItemQuickAdapter to pick the layout.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
