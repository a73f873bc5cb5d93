/*
 * Lets the user pick one video from the device in a four-column grid. initData creates the adapter
 * with an empty list and starts VideoUtils.loadVideos, whose result replaces the adapter's videos
 * when it arrives. initListener uses that adapter, so initData must run before it. A grid tap
 * returns the chosen path and closes the screen. onDestroy disposes the load subscription, so a
 * late result does not reach a finished screen.
 */
package com.eltator.world.ui.activity.video;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melrovel.library.listener.ToolbarListener;
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrovel.library.ui.widget.nav.NavigationBarLayout;
import com.melrovel.library.util.LogUtils;
import com.eltator.world.R;
import com.eltator.world.adapter.VideoGridAdapter;
import com.eltator.world.utils.LayoutManagerFactory;
import com.eltator.world.utils.media.VideoEntity;
import com.eltator.world.utils.media.VideoUtils;

import java.util.ArrayList;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * 从本机视频中选择一个：点选后以 RESULT_OK 返回，extra "video_path" 为视频的绝对路径；返回键取消
 */
public class VideoAlbumActivity extends BaseTranBarActivity implements ToolbarListener {
    /**
     * Log tag used when reporting a failed load.
     */
    private static final String TAG = VideoAlbumActivity.class.getSimpleName();

    private NavigationBarLayout navBar;
    private RecyclerView videoRecycler;
    private VideoGridAdapter videoAdapter;
    /**
     * Kept so onDestroy can cancel a load still in progress. It stays null if initData never ran.
     */
    private Disposable loadDisposable;

    @Override
    public int getLayoutId() {
        return R.layout.activity_video_album;
    }

    @Override
    protected void initView() {
        navBar = (NavigationBarLayout) findViewById(R.id.nav_bar_video_album);
        videoRecycler = (RecyclerView) findViewById(R.id.recycler_video_album);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        navBar.setNavBarTitle("选择视频");
        // Four columns per row.
        videoRecycler.setLayoutManager(LayoutManagerFactory.createGridLayoutManager(this, 4));
        // Starts empty, so the grid shows nothing until the load delivers its list.
        videoAdapter = new VideoGridAdapter(this, new ArrayList<VideoEntity>());
        videoRecycler.setAdapter(videoAdapter);

        //加载本地视频，结果在主线程返回
        loadDisposable = VideoUtils.loadVideos(this).subscribe(new Consumer<ArrayList<VideoEntity>>() {
            @Override
            public void accept(ArrayList<VideoEntity> videoEntities) {
                // Replaces the adapter's contents with the loaded list. An empty result leaves an
                // empty grid.
                videoAdapter.setVideos(videoEntities);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                // On failure the error is only logged; the grid stays empty and the screen stays
                // open.
                LogUtils.errorWithTag(TAG, "loadVideos: " + throwable);
            }
        });
    }

    @Override
    protected void initListener() {
        navBar.setOnNavigationBarClickListener(this);
        videoAdapter.setOnItemClickListener(new VideoGridAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, VideoEntity video) {
                // The result carries only the path. Callers read it under the key "video_path".
                Intent intent = new Intent();
                intent.putExtra("video_path", video.getVideoPath());
                // Setting the result before finish() is what delivers it to the caller.
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    public void onBackClick(View view) {
        // The back arrow on the navigation bar ends the screen with no extra data.
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Required by ToolbarListener. This screen has no edit action, so the method is empty.
     */
    @Override
    public void onEditClick(View view) {
    }

    @Override
    protected void onDestroy() {
        // The null check covers a screen destroyed before initData assigned the subscription.
        if (loadDisposable != null) {
            loadDisposable.dispose();
        }
        super.onDestroy();
    }
}
