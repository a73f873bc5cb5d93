/*
 * Abstract full-screen preview that shows the image paths from the intent as swipeable
 * PicturePreviewFragments in a ViewPager, with an "n/total" indicator, a save button and an
 * optional top bar with back and a more-actions menu. currentPosition tracks the visible page and
 * is what save and delete act on. photoUrls and fragments are kept index-aligned, and the adapter
 * reads fragments directly, so a removal updates the pages on notifyDataSetChanged. Subclasses
 * supply save, removal, reselect and back handling.
 */
package com.melrovel.library.pickerimage.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrovel.library.R;
import com.melrovel.library.pickerimage.fragment.PicturePreviewFragment;
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrovel.library.ui.widget.dialog.ActionSheetDialog;
import com.melrovel.library.ui.widget.viewpager.HackyViewPager;
import com.melrovel.library.util.ListUtils;
import com.melrovel.library.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class BasePicturePreviewActivity extends BaseTranBarActivity implements ViewPager.OnPageChangeListener {

    private HackyViewPager viewPager;//ViewPager
    private TextView indicatorView;//页码数
    private TextView saveView;//保存

    private FrameLayout topFrame;//顶层
    private LinearLayout bottomLayout;//底层

    protected List<String> photoUrls;//图片地址集合
    private List<PicturePreviewFragment> fragments;//Fragment集合
    private int currentPosition = 0;//当前下标位置

    // 控制标题是否显示
    private boolean showTop = false;
    /**
     * Read from the "type" extra: 2 hides the more-actions button, 1 makes it offer reselect, and
     * any other value makes it offer delete.
     */
    private int pageType = -1;

    @Override
    public int getLayoutId() {
        return R.layout.activity_picture_preview;
    }

    @Override
    protected void initView() {
        indicatorView = (TextView) findViewById(R.id.tv_preview_indicator);
        // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so the scaled size is in dp.
        indicatorView.setTextSize(1, ScreenUtils.roundTripScale(14));
        saveView = (TextView) findViewById(R.id.tv_preview_save);
        saveView.setTextSize(1, ScreenUtils.roundTripScale(14));
        viewPager = (HackyViewPager) findViewById(R.id.vp_pics_preview);
        //顶层布局
        topFrame = (FrameLayout) findViewById(R.id.top_frame);
        // 底层布局
        bottomLayout = (LinearLayout) findViewById(R.id.bottom_linear);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        context = this;
        if (getIntent() != null) {

            photoUrls = getIntent().getStringArrayListExtra("keyUrl");//取到所有需要展示的图片
            currentPosition = getIntent().getIntExtra("keyPos", 0);//获得当前需要展示的图片下标位置
            showTop = getIntent().getBooleanExtra("showTop", false);
            pageType = getIntentInt("type", -1);

        }

        // With no URLs the method returns before fragments or the adapter exist, so later code
        // must not rely on them; save and delete guard their list access for this case.
        if (photoUrls == null || photoUrls.size() <= 0)
            return;

        if (showTop) {
            topFrame.setVisibility(View.VISIBLE);

            // The activity is the click listener; these ids are handled in widgetClick.
            findViewById(R.id.img_back_preview_pics).setOnClickListener(this);

            if (pageType == 2) {
                findViewById(R.id.img_more_action).setVisibility(View.INVISIBLE);
            } else {
                findViewById(R.id.img_more_action).setOnClickListener(this);
            }

            bottomLayout.setVisibility(View.GONE);
        } else {
            topFrame.setVisibility(View.GONE);
        }

        // 生成所有Fragment数
        fragments = new ArrayList<>();
        // One fragment per URL, in the same order, so an index means the same image in both lists;
        // removeCurrent depends on this.
        for (int i = 0; i < photoUrls.size(); i++) {
            PicturePreviewFragment fragment = PicturePreviewFragment.newInstance(photoUrls.get(i));
            fragments.add(fragment);
        }
        viewPager.setAdapter(new PreviewPagerAdapter(getSupportFragmentManager()));
        viewPager.setCurrentItem(currentPosition);
        // The indicator is set directly for the start page, e.g. keyPos 2 with 5 URLs shows "3/5".
        updateIndicator(currentPosition);
    }

    @Override
    protected void initListener() {
        saveView.setOnClickListener(this);
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    public void widgetClick(View view) {
        if (view.getId() == R.id.tv_preview_save) {
            // The bounds check skips saving when the list is null or currentPosition no longer
            // points at an entry.
            if (!ListUtils.isIndexOutOfBounds(photoUrls, currentPosition)) {
                onSave(photoUrls.get(currentPosition));
            }
        } else if (view.getId() == R.id.img_back_preview_pics) {
            onBack();
        } else if (view.getId() == R.id.img_more_action) {
            // pageType 1 offers reselect; any other type reaching here offers delete behind a
            // confirmation title.
            if (pageType == 1) {
                new ActionSheetDialog(this).build()
                        .addItem("重新选择", new ActionSheetDialog.OnItemClickListener() {
                            @Override
                            public void onItemClick(int which) {
                                onReselect();
                            }
                        }).show();
            } else {
                new ActionSheetDialog(this).build().addItem("确认删除", ActionSheetDialog.SheetColor.Red,
                        new ActionSheetDialog.OnItemClickListener() {
                            @Override
                            public void onItemClick(int which) {
                                removeCurrent();
                            }
                        }).setTitle("确认删除该张图片?").setCancelable(true)
                        .setCanceledOnTouchOutside(true).show();
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps currentPosition on the visible page so save and delete act on the image the user
        // sees.
        currentPosition = position;
        updateIndicator(currentPosition);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private void updateIndicator(int position) {
        if (photoUrls != null)
            indicatorView.setText((position + 1) + "/" + photoUrls.size());
    }

    /**
     * Removes the entry at currentPosition from both lists together, then notifies the adapter so
     * getItemPosition drops the removed page. currentPosition itself is not changed here; it
     * follows the pager's next onPageSelected.
     */
    private void removeCurrent() {//移除当前显示项
        int position = -1;
        int currentSelectedIndex = currentPosition;
        if (!ListUtils.isEmpty(photoUrls)) {
            position = currentSelectedIndex;
            photoUrls.remove(currentSelectedIndex);
            fragments.remove(currentSelectedIndex);
            if (viewPager.getAdapter() != null)
                viewPager.getAdapter().notifyDataSetChanged();
            updateIndicator(currentPosition);
        }
        // Runs even when the list was empty, in which case the index passed is -1.
        onItemRemoved(position);
    }

    /**
     * 直接保存图片至本地相册
     *
     * @param path 需要保存的图片地址
     */
    protected abstract void onSave(String path);

    /**
     * 删除当前项时，具体操作
     *
     * @param index 删除的项下标
     */
    protected abstract void onItemRemoved(int index);

    /**
     * 重新选择时调用该方法
     */
    protected abstract void onReselect();

    /**
     * 退出时调用该方法
     */
    protected abstract void onBack();


    /**
     * Serves the prebuilt fragments list instead of creating fragments per position.
     */
    class PreviewPagerAdapter extends FragmentStatePagerAdapter {

        PreviewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        /**
         * 控制FragmentStatePagerAdapter插入、删除，刷新界面
         */
        @Override
        public int getItemPosition(Object object) {
            // A fragment still in the list reports its current index, and a removed one reports
            // POSITION_NONE so the pager destroys it. E.g. after removing B from [A,B,C], C
            // reports 1 and B reports NONE.
            return ((Fragment) object).isAdded()
                    && fragments.contains(object) ? fragments
                    .indexOf(object) : POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The base adapter can hand back a different instance, such as one restored from saved
            // state. If it does, the list's fragment is added to the container at once, so the
            // page always shows the fragment held in the list.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            final Fragment realFragment = fragments.get(position);

            if (fragment != realFragment) {
                getSupportFragmentManager().beginTransaction().add(container.getId(), realFragment).commitNowAllowingStateLoss();
                fragment = realFragment;
            }

            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            Fragment fragment = (Fragment) object;
            // Fragments still in the list go through the base adapter's state-saving removal; one
            // already dropped from the list is removed directly, with no saved state.
            if (fragments.contains(fragment)) {
                super.destroyItem(container, position, object);
            } else {
                getSupportFragmentManager().beginTransaction().remove(fragment).commitNowAllowingStateLoss();
            }

        }

    }

}
