/*
 * Shows one image in a preview page; the address passed to newInstance is kept in the arguments
 * and loaded into the ImageView by Glide in initData.
 */
package com.melrovel.library.pickerimage.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.melrovel.library.R;
import com.melrovel.library.ui.fragment.BaseFragment;

/**
 * 图片预览的一页：显示一张网络或本地图片
 */
public class PicturePreviewFragment extends BaseFragment {

    private ImageView imageView;

    /**
     * Storing the address in the arguments, not a field, keeps it when the system recreates the
     * fragment.
     */
    public static PicturePreviewFragment newInstance(String url) {
        Bundle args = new Bundle();
        args.putString("url", url);
        PicturePreviewFragment fragment = new PicturePreviewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_picture_preview;
    }

    @Override
    protected void initView(View view) {
        imageView = (ImageView) view.findViewById(R.id.iv_picture_preview);
    }

    @Override
    protected void initData() {
        // 网络地址或本地文件路径都可直接交给Glide
        Glide.with(this).load(getArgString("url")).into(imageView);
    }

    /**
     * Nothing in this page reacts to input, so no listeners are set.
     */
    @Override
    protected void initListener() {
    }
}
