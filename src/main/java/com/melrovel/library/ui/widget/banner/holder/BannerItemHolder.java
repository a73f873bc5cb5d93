/*
 * Builds a banner page view, then binds it to a position and its data of type T.
 */
package com.melrovel.library.ui.widget.banner.holder;

import android.content.Context;
import android.view.View;

public interface BannerItemHolder<T> {

    View createView(Context context);

    void bindView(Context context, int position, T data);
}
