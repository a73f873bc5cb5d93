package com.eltator.world.ui.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.eltator.world.MainActivity;
import com.eltator.world.R;
import com.eltator.world.StandIn;
import com.eltator.world.entity.tab.circle.HomePageCircleJson.DataBean.ListBean;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** Test support for the social tab: opening it as the app does, and reaching rows of its lists. */
public final class SocialScreens {

    private SocialScreens() {
    }

    /** MainActivity (logged in), then its social tab. */
    public static MainActivity openSocialTab() {
        MainActivity activity = StandIn.launch(MainActivity.class);
        tab(activity, 1).performClick();
        StandIn.settle();
        return activity;
    }

    public static View tab(MainActivity activity, int position) {
        return ((ViewGroup) activity.findViewById(R.id.nav_bar_main)).getChildAt(position);
    }

    public static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        for (Fragment f : manager.getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        return null;
    }

    public static SocialCircleFragment social(MainActivity activity) {
        return find(activity.getSupportFragmentManager(), SocialCircleFragment.class);
    }

    /** Lays the list out tall enough for all of its rows to be bound. */
    public static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(30000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 30000);
    }

    public static View row(RecyclerView list, int position) {
        layout(list);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, holder);
        return holder.itemView;
    }

    public static View view(RecyclerView list, int position, int id) {
        return row(list, position).findViewById(id);
    }

    public static void click(RecyclerView list, int position, int id) {
        view(list, position, id).performClick();
        StandIn.settle();
    }

    /** The index of the post in the list's data. */
    public static int indexOf(List<ListBean> data, String postId) {
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getAdapterType() == 1 && postId.equals(data.get(i).getId())) return i;
        }
        throw new AssertionError("post " + postId + " not listed");
    }

    /** The next started activity is the given screen; returns its intent. */
    public static Intent started(Class<?> screen) {
        Intent intent = StandIn.nextStarted();
        assertNotNull("nothing started, expected " + screen.getSimpleName(), intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
