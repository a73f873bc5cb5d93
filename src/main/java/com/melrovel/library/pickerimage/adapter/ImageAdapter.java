/*
 * Feeds a square-celled image grid from a list of ImageItem, loading each thumbnail through
 * ImagePathCache and Glide. In multi-select mode the chosen state lives on each ImageItem, and
 * toggleChoose keeps chooseCount in step with it. After every toggle the grid redraws and the
 * hosting activity receives the full list through onImagesChanged.
 */
package com.melrovel.library.pickerimage.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.melrovel.library.R;
import com.melrovel.library.pickerimage.fragment.PickerImageFragment;
import com.melrovel.library.pickerimage.model.ImageItem;
import com.melrovel.library.pickerimage.util.ImagePathCache;
import com.melrovel.library.util.ListUtils;
import com.melrovel.library.util.ScreenUtils;

import java.io.File;
import java.util.List;

/**
 * 图片网格。多选模式下每格右上角有选择框：点选切换选中状态，chooseCount 为全部已选张数，
 * 达到 limit 后不能再选；变化后通知宿主 Activity 的 ImageSelectListener.onImagesChanged
 */
public class ImageAdapter extends BaseAdapter {

    private Activity activity;
    private List<ImageItem> images;
    private GridView gridView;
    private boolean multiSelectMode;
    /**
     * Total chosen across all albums, not only this list; it starts from the constructor value and
     * is then changed by toggleChoose and setChooseCount.
     */
    private int chooseCount;
    private int limit;

    public ImageAdapter(Activity activity, List<ImageItem> images, GridView gridView,
                        boolean multiSelectMode, int chooseCount, int limit) {
        this.activity = activity;
        this.images = images;
        this.gridView = gridView;
        this.multiSelectMode = multiSelectMode;
        this.chooseCount = chooseCount;
        this.limit = limit;
    }

    /**
     * Lets the host reset the running total when selection changes elsewhere, such as a toggle
     * made from the activity.
     */
    public void setChooseCount(int chooseCount) {
        this.chooseCount = chooseCount;
    }

    @Override
    public int getCount() {
        return ListUtils.size(images);
    }

    @Override
    public ImageItem getItem(int position) {
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_picker_image, parent, false);
            holder = new ViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.iv_picker_image);
            holder.chooseFrame = convertView.findViewById(R.id.fl_picker_image_choose);
            holder.chooseView = (ImageView) convertView.findViewById(R.id.iv_picker_image_choose);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // 正方形格子：按网格宽度与列数计算边长
        int columns = gridView.getNumColumns() > 0 ? gridView.getNumColumns() : 4;
        int width = gridView.getWidth() > 0 ? gridView.getWidth() : ScreenUtils.getScreenWidth(activity);
        // Cell side is the usable width split by columns. For example, width 1080, no padding,
        // spacing 8 and 4 columns give (1080 - 24) / 4 = 264; before layout, values of 0 or less
        // fall back to 4 columns and the screen width.
        int size = (width - gridView.getPaddingLeft() - gridView.getPaddingRight()
                - gridView.getHorizontalSpacing() * (columns - 1)) / columns;
        // Only the height is set; the width is taken from the grid column, so the cell comes out
        // square.
        holder.imageView.getLayoutParams().height = size;

        final ImageItem item = getItem(position);
        String path = ImagePathCache.getPath(item.getImageId(), item.getFilePath());
        if (path != null && path.startsWith("file://")) {
            path = path.substring("file://".length());
        }
        Glide.with(activity).load(path == null ? null : new File(path)).into(holder.imageView);

        if (multiSelectMode) {
            holder.chooseFrame.setVisibility(View.VISIBLE);
            holder.chooseView.setSelected(item.isChoose());
            // The listener is set on every bind so a recycled cell always toggles the item it
            // currently shows.
            holder.chooseFrame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleChoose(item);
                }
            });
        } else {
            holder.chooseFrame.setVisibility(View.GONE);
        }
        return convertView;
    }

    private void toggleChoose(ImageItem item) {
        // Choosing past the limit is refused with a toast; unchoosing is never blocked.
        if (!item.isChoose() && chooseCount >= limit) {
            Toast.makeText(activity, "最多只能选择" + limit + "张图片", Toast.LENGTH_SHORT).show();
            return;
        }
        item.setChoose(!item.isChoose());
        // The total moves by one in the direction of the new state, so it stays equal to the
        // chosen count as long as every toggle goes through here or through setChooseCount.
        chooseCount += item.isChoose() ? 1 : -1;
        notifyDataSetChanged();
        // The host is told only if the activity implements the listener; it receives this
        // adapter's whole list and merges it by imageId.
        if (activity instanceof PickerImageFragment.ImageSelectListener) {
            ((PickerImageFragment.ImageSelectListener) activity).onImagesChanged(images, chooseCount);
        }
    }

    private static class ViewHolder {
        ImageView imageView;
        View chooseFrame;
        ImageView chooseView;
    }
}
