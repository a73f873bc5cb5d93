/*
 * Loads the device's images on a background task, groups them into albums and lists them; a tapped
 * album goes to the host activity. The task first refills the shared ImagePathCache, then rebuilds
 * the albums list. Only after both finish does the main thread build an adapter over that same
 * list. The host must implement AlbumSelectListener, and list positions map directly onto indexes
 * of albums.
 */
package com.melrovel.library.pickerimage.fragment;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melrovel.library.R;
import com.melrovel.library.pickerimage.adapter.AlbumAdapter;
import com.melrovel.library.pickerimage.model.AlbumItem;
import com.melrovel.library.pickerimage.model.ImageItem;
import com.melrovel.library.pickerimage.query.ImageQueryHelper;
import com.melrovel.library.pickerimage.util.ImagePathCache;
import com.melrovel.library.ui.fragment.BaseFragment;
import com.melrovel.library.util.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Description:图库
 */
public class PickerAlbumFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    /**
     * Container shown while loading; it stays visible, with the empty message, when no album is
     * found.
     */
    private LinearLayout loadingView;
    private TextView tipsView;
    private TextView emptyView;

    private ListView listView;
    private AlbumAdapter albumAdapter;

    /**
     * Filled by the background query, then read by the adapter and by the click handler, both by
     * position.
     */
    private List<AlbumItem> albums = new ArrayList<>();

    private AlbumSelectListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (listener == null) {
            // The host context must implement AlbumSelectListener, or this cast throws
            // ClassCastException; a listener already set is kept.
            listener = (AlbumSelectListener) context;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Loading begins only once the activity exists, since both queries pass getActivity() to
        // the query helper.
        startAlbumLoad();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_picker_image_folder;
    }

    @Override
    protected void initView(View view) {
        loadingView = (LinearLayout)view.findViewById(R.id.picker_image_folder_loading);
        tipsView = (TextView) view.findViewById(R.id.picker_image_folder_loading_tips);
        emptyView = (TextView) view.findViewById(R.id.picker_image_folder_loading_empty);
        listView = (ListView) view.findViewById(R.id.picker_image_folder_listView);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void widgetClick(View v) {

    }


    public interface AlbumSelectListener {
        void onAlbumSelected(AlbumItem item);
    }

    private void startAlbumLoad() {
        new AlbumLoadTask().execute();
    }


    private void queryImagePaths() {
        // Emptied first so ids from an earlier load do not survive; if an exception stops the
        // walk, the cache keeps only the rows read so far.
        ImagePathCache.clear();

        Cursor cursor = null;
        try {

            cursor = ImageQueryHelper.queryImages(getActivity());
            if (cursor != null) {
                if (cursor.moveToFirst()) {

                    do {
                        int imageId = cursor.getInt(cursor.getColumnIndex("image_id"));
                        String path = cursor.getString(cursor.getColumnIndex("_data"));

                        ImagePathCache.putPath(imageId, "file://" + path);

                    } while (cursor.moveToNext());

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // Also reached with a null cursor; the exception close then throws is ignored.
                cursor.close();
            } catch (Exception ignore) {
            }
        }

    }

    /**
     * Rebuilds albums by grouping rows on bucket_display_name, in the order each bucket first
     * appears. Rows A1, B1, A2 give album A holding A1 and A2, then album B holding B1, with A1
     * and B1 as the covers.
     */
    private void queryAlbums() {
        if (albums == null) {
            albums = new ArrayList<>();
        } else {
            albums.clear();
        }
        Cursor cursor = null;
        try {
            cursor = ImageQueryHelper.queryAlbumBuckets(getActivity());

            // Maps each bucket name to its album, so later images of that bucket join it instead
            // of starting a new album.
            HashMap<String, AlbumItem> map = new HashMap<String, AlbumItem>();
            int imageId;
            String filePath;
            String picName;
            int index;
            List<ImageItem> list;
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        imageId = cursor.getInt(cursor.getColumnIndex("_id"));
                        filePath = cursor.getString(cursor.getColumnIndex("_data"));
                        picName = cursor.getString(cursor.getColumnIndex("bucket_display_name"));
                        long size = cursor.getLong(cursor.getColumnIndex("_size"));

                        // Rows with an empty path or a file no longer on disk are skipped and
                        // logged.
                        if (!isValidImagePath(filePath)) {
                            LogUtils.debugWithTag("PICKER", "it is not a vaild path:" + filePath);
                            continue;
                        }

                        // GIFs are left out; the check is case-sensitive, so a name ending in
                        // ".GIF" is kept.
                        if (filePath.endsWith(".gif")) {
                            continue;
                        }
                        list = new ArrayList<>();

                        ImageItem imageItem = new ImageItem();
                        if (map.containsKey(picName)) {
                            AlbumItem albumItem = map.remove(picName);
                            // The album in the map is the same object added to albums when it was
                            // created, so it is found and set writes it back at its own index.
                            if (albums.contains(albumItem)) {
                                index = albums.indexOf(albumItem);
                            } else {
                                index = 0;
                            }

                            imageItem.setImageId(imageId);
                            imageItem.setFilePath("file://" + filePath);
                            imageItem.setAbsolutePath(filePath);
                            imageItem.setSize(size);

                            albumItem.getList().add(imageItem);
                            albums.set(index, albumItem);
                            map.put(picName, albumItem);
                        } else {
                            // First image of a bucket: it becomes the album's cover (id and both
                            // paths) and the first entry of its image list.
                            AlbumItem albumItem = new AlbumItem();

                            list.clear();
                            imageItem.setImageId(imageId);
                            imageItem.setFilePath("file://" + filePath);
                            imageItem.setAbsolutePath(filePath);
                            imageItem.setSize(size);
                            list.add(imageItem);

                            albumItem.setImageId(imageId);
                            albumItem.setFilePath("file://" + filePath);
                            albumItem.setAbsolutePath(filePath);
                            albumItem.setAlbumName(picName);
                            albumItem.setList(list);
                            albums.add(albumItem);
                            map.put(picName, albumItem);
                        }

                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                cursor.close();
            } catch (Exception ignore) {
            }
        }

    }

    private boolean isValidImagePath(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        return new File(path).exists();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position indexes albums directly, relying on the adapter showing albums in list order.
        listener.onAlbumSelected(albums.get(position));
    }

    private class AlbumLoadTask extends AsyncTask<Void, Void, Object> {

        @Override
        protected Object doInBackground(Void... params) {
            return runLoaders(params);
        }

        protected Object runLoaders(Void... params) {
            queryImagePaths();
            queryAlbums();
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // The task can finish after the fragment is detached; getActivity() is then null and
            // the views are left alone.
            if (getActivity() == null || albums == null) {
                return;
            }

            albumAdapter = new AlbumAdapter(getActivity(), albums);
            listView.setAdapter(albumAdapter);

            if (albums.size() > 0) {
                loadingView.setVisibility(View.GONE);
            } else {
                // With no albums, the loading container stays up with its tip hidden and the empty
                // message shown.
                loadingView.setVisibility(View.VISIBLE);
                tipsView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }

        }
    }
}
