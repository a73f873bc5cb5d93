/*
 * Both touch entry points call the ViewPager implementation inside a catch of
 * IllegalArgumentException. When one is thrown, the trace is printed and false is returned, so
 * that event is neither intercepted nor consumed, and paging continues with later events.
 */
package com.melrovel.library.ui.widget.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * description: 图片预览用的ViewPager，吞掉多指缩放时触摸事件下标错乱抛出的IllegalArgumentException
 */
public class HackyViewPager extends ViewPager {

    public HackyViewPager(Context context) {
        super(context);
    }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            // false lets the child view keep receiving this event.
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            // false reports this event as not handled.
            return false;
        }
    }
}
