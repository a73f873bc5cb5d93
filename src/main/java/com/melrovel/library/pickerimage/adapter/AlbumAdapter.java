package com.melrovel.library.pickerimage.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melrovel.library.R;
import com.melrovel.library.pickerimage.model.AlbumItem;
import com.melrovel.library.pickerimage.util.ImagePathCache;
import com.melrovel.library.util.ListUtils;

import java.io.File;
import java.util.List;

/**
 * 相册列表：封面、相册名、图片张数
 */
public class AlbumAdapter extends BaseAdapter {

    private Activity activity;
    private List<AlbumItem> albums;

    public AlbumAdapter(Activity activity, List<AlbumItem> albums) {
        this.activity = activity;
        this.albums = albums;
    }

    @Override
    public int getCount() {
        return ListUtils.size(albums);
    }

    @Override
    public AlbumItem getItem(int position) {
        return albums.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflate and look up the child views only for a new row; a recycled row gets its holder
        // back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_picker_album, parent, false);
            holder = new ViewHolder();
            holder.coverView = (ImageView) convertView.findViewById(R.id.iv_picker_album_cover);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_picker_album_name);
            holder.countView = (TextView) convertView.findViewById(R.id.tv_picker_album_count);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AlbumItem album = getItem(position);
        holder.nameView.setText(album.getAlbumName());
        // The count is the size of the album's image list followed by the Chinese unit for sheets,
        // such as 12张.
        holder.countView.setText(ListUtils.size(album.getList()) + "张");
        // 优先用缩略图，没有时用原图
        String path = ImagePathCache.getPath(album.getImageId(), album.getFilePath());
        if (path != null && path.startsWith("file://")) {
            path = path.substring("file://".length());
        }
        // A null path loads null, which leaves Glide to show nothing for the cover.
        Glide.with(activity).load(path == null ? null : new File(path)).into(holder.coverView);
        return convertView;
    }

    private static class ViewHolder {
        ImageView coverView;
        TextView nameView;
        TextView countView;
    }
}
