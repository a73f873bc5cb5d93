/*
 * ViewPager whose swipe paging is switched by a scrollable flag, false by default, so a new pager
 * ignores touch paging until setScrollable(true) is called.
 */
package com.eltator.world.ui.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MyViewpager extends ViewPager {
    private boolean scrollable=false;

    public MyViewpager(@NonNull Context context) {
        super(context);
    }

    public MyViewpager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * This takes effect from the next touch event; setCurrentItem is not overridden, so code can
     * still change pages.
     */
    public void setScrollable(boolean scrollable){
        this.scrollable=scrollable;
    }
    /**
     * Both overrides delegate to ViewPager only when true. When false, touches are not intercepted and reach
     * the pages' children.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return scrollable && super.onInterceptTouchEvent(ev);
    }
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollable && super.onTouchEvent(ev);
    }
}
