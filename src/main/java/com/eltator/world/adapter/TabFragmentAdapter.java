/*
 * Pages a fixed list of fragments in a view pager, with the matching string as each tab's title.
 * Title order must match fragment order. A null fragment list gives 0 pages, and a null title list
 * gives empty titles.
 */
package com.eltator.world.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.melrovel.library.ui.fragment.BaseFragment;
import com.melrovel.library.util.ListUtils;

import java.util.List;

public class TabFragmentAdapter extends FragmentStatePagerAdapter {
    private List<BaseFragment> fragments;
    private List<String> titles;

    public TabFragmentAdapter(FragmentManager fm, List<BaseFragment> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns null when no fragment list was given. Otherwise it returns the fragment at that
        // index.
        return fragments != null ? fragments.get(position) : null;
    }

    @Override
    public int getCount() {
        return ListUtils.size(fragments);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Reads titles by the same index as the fragments.
        return titles != null ? titles.get(position) : "";
    }
}
