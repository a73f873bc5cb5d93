/*
 * Pages a fixed list of prebuilt views in a ViewPager: each view is attached to the container when
 * its page is created and detached when destroyed, and the view itself serves as the page key, so
 * isViewFromObject is an identity check.
 */
package com.eltator.world.adapter;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.melrovel.library.util.ListUtils;

import java.util.List;

public class GuideAdapter extends PagerAdapter {
    List<View> pageViews;

    public GuideAdapter(List<View> pageViews) {
        this.pageViews = pageViews;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        container.addView(pageViews.get(position));
        return pageViews.get(position);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView(pageViews.get(position));
    }

    @Override
    public int getCount() {
        return ListUtils.size(pageViews);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }
}
