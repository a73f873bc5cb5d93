/*
 * Shows three guide images in a pager and advances them automatically every three seconds until
 * the last page, then stops. The Runnable reschedules itself through the TaskScheduler and reads
 * currentPage and pageCount as its state. onDestroy removes it, so no step runs after the screen
 * is gone. Tapping skip stores false under "first_open", opens MainActivity and closes this
 * screen.
 */
package com.eltator.world.ui.activity.homepage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.view.LayoutInflater;
import android.view.View;

import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrovel.library.ui.widget.banner.TaskScheduler;
import com.melrovel.library.util.ListUtils;
import com.eltator.world.MainActivity;
import com.eltator.world.R;
import com.eltator.world.adapter.GuideAdapter;
import com.eltator.world.ui.view.MyViewpager;
import com.eltator.world.utils.PrefsManager;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseTranBarActivity {

    private MyViewpager viewPager;
    private int currentPage = 0;

    private TaskScheduler autoScroller = new TaskScheduler();
    /**
     * Gap in milliseconds between automatic page changes.
     */
    private long delayMillis = 3000L;
    private int pageCount;
    private final Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            // With one page or none there is nothing to advance to.
            if (pageCount <= 1) {
                return;
            }

            // Advances and reschedules while a later page exists. With three pages the steps are 0
            // to 1 at 3 s and 1 to 2 at 6 s; at 9 s the check 2 > 2 fails and the task stops.
            if (pageCount - 1 > currentPage) {
                currentPage++;
                viewPager.setCurrentItem(currentPage);
                autoScroller.postDelayed(autoScrollTask, delayMillis);
            } else {
                autoScroller.removeCallbacks(autoScrollTask);
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_guide;
    }

    @Override
    protected void initView() {
        this.viewPager = (MyViewpager) findViewById(R.id.vp_guide);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        List<View> views = new ArrayList<>();
        LayoutInflater inflater = getLayoutInflater();
        // Each page inflates the same layout with no parent and a different image.
        View view1 = inflater.inflate(R.layout.guide_image, null, false);
        AppCompatImageView image1 = (AppCompatImageView) view1.findViewById(R.id.img_guide_page);
        image1.setImageResource(R.mipmap.img_guide_2);

        View view2 = inflater.inflate(R.layout.guide_image, null, false);
        AppCompatImageView image2 = (AppCompatImageView) view2.findViewById(R.id.img_guide_page);
        image2.setImageResource(R.mipmap.img_guide_3);

        View view3 = inflater.inflate(R.layout.guide_image, null, false);
        AppCompatImageView image3 = (AppCompatImageView) view3.findViewById(R.id.img_guide_page);
        image3.setImageResource(R.mipmap.img_guide_4);

        views.add(view1);
        views.add(view2);
        views.add(view3);
        GuideAdapter guideAdapter = new GuideAdapter(views);
        viewPager.setAdapter(guideAdapter);
        // pageCount must be set before startAutoScroll, which posts nothing when the count is 1 or
        // less.
        pageCount = ListUtils.size(views);
        startAutoScroll();
    }

    public void startAutoScroll() {
        if (pageCount > 1) {
            autoScroller.postDelayed(autoScrollTask, delayMillis);
        }
    }

    @Override
    protected void initListener() {
        findViewById(R.id.tv_skip).setOnClickListener(this);
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.tv_skip:
                // Stores false under "first_open" before opening MainActivity and finishing.
                PrefsManager.getInstance().putBoolean("first_open", false);
                Intent intent = new Intent();
                intent.setClass(this, MainActivity.class);
                startActivity(intent);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Removes any pending step so the task cannot touch the pager after destruction.
        autoScroller.removeCallbacks(autoScrollTask);
        super.onDestroy();
    }
}
