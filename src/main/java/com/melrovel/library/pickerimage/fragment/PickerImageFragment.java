/*
 * Shows a grid of images passed in through arguments and reports taps to the host, which must
 * implement ImageSelectListener. Later, the host can swap the shown images with updateImages, copy
 * choose flags in with syncChooseState, or change the chosen count with updateChooseCount. Each of
 * these acts on the fragment's own images list, the one the adapter was given.
 */
package com.melrovel.library.pickerimage.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.melrovel.library.R;
import com.melrovel.library.pickerimage.adapter.ImageAdapter;
import com.melrovel.library.pickerimage.model.ImageItem;
import com.melrovel.library.ui.fragment.BaseFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PickerImageFragment extends BaseFragment implements AdapterView.OnItemClickListener{

    private GridView gridView;

    private List<ImageItem> images;
    private ImageAdapter adapter;

    private boolean multiSelectMode;
    private int selectSizeLimit;

    private ImageSelectListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (listener == null) {
            // The host context must implement ImageSelectListener, or this cast throws
            // ClassCastException.
            listener = (ImageSelectListener) context;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_picker_images;
    }

    @Override
    protected void initView(View view) {
        gridView = (GridView) view.findViewById(R.id.picker_images_gridview);
    }

    @Override
    protected void initData() {
        Bundle arguments = getArguments();

        // Requires a List under "photo_list"; toPhotoList yields null for anything else, and
        // addAll does not take null.
        images = new ArrayList<>();
        images.addAll(getPhotoList(arguments));

        // A missing flag means single-select mode; a missing limit means 9.
        multiSelectMode = arguments.getBoolean("muti_select_mode");
        selectSizeLimit = arguments.getInt("muti_select_size_limit", 9);

        // Starts with zero images counted as chosen.
        adapter = new ImageAdapter(getActivity(), images, gridView, multiSelectMode, 0, selectSizeLimit);
        gridView.setAdapter(adapter);
    }

    @Override
    protected void initListener() {
        gridView.setOnItemClickListener(this);
    }

    @Override
    protected void widgetClick(View v) {

    }

    public void updateImages(List<ImageItem> imageItems, int chooseCount) {
        // The old adapter is detached before the list it reads is changed and a new adapter is
        // set.
        gridView.setAdapter(null);

        if (images == null) {
            images = new ArrayList<>();
        } else {
            images.clear();
        }

        // A null list leaves the grid empty.
        if (imageItems != null) {
            images.addAll(imageItems);
        }

        adapter = new ImageAdapter(getActivity(), images, gridView, multiSelectMode, chooseCount, selectSizeLimit);
        gridView.setAdapter(adapter);
    }

    /**
     * For each given item, copies its choose flag onto the first shown image with the same id; ids
     * not shown are ignored. Needs initData to have run, since images is read directly.
     */
    public void syncChooseState(List<ImageItem> items) {
        if(items != null) {
            for(int i = 0; i < items.size(); i++) {
                ImageItem item = items.get(i);

                int imgId = item.getImageId();
                boolean isChoose = item.isChoose();

                for(int j = 0; j < images.size(); j++) {
                    ImageItem i2 = images.get(j);
                    if(i2.getImageId() == imgId) {
                        i2.setChoose(isChoose);
                        break;
                    }
                }
            }

            if(adapter != null) {
               adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Does nothing before an adapter exists.
     */
    public void updateChooseCount(int count) {
        if(adapter != null) {
            adapter.setChooseCount(count);
        }
    }


    public interface ImageSelectListener {
        void onImagesChanged(List<ImageItem> images, int chooseCount);

        void onImageSelected(ImageItem imageItem);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position indexes images, the same list the adapter shows.
        listener.onImageSelected(images.get(position));
    }


    public List<ImageItem> getPhotoList(Bundle paramBundle) {
        return toPhotoList(paramBundle.getSerializable("photo_list"));
    }

    /**
     * Only the outer type is checked; element types are not.
     */
    private List<ImageItem> toPhotoList(Serializable paramSerializable) {
        return paramSerializable != null && paramSerializable instanceof List
                ? (List<ImageItem>) paramSerializable : null;
    }

}
