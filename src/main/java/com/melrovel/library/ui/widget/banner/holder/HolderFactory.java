/*
 * Supplies BannerItemHolder instances of the chosen subtype VH through createHolder.
 */
package com.melrovel.library.ui.widget.banner.holder;

public interface HolderFactory<VH extends BannerItemHolder> {
    VH createHolder();
}
