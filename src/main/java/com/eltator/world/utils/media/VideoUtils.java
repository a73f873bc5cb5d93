/*
 * Queries the device media store for local videos on a background thread and delivers them as one
 * list on the main thread. It also turns stored paths into playable URIs and formats second counts
 * as clock text. The item size constants are computed from screen metrics through DisplayUtils
 * when the class is initialized, so the first use of this class reads the display.
 */
package com.eltator.world.utils.media;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.util.ArrayList;

/**
 * 视频工具
 */

public class VideoUtils {
    private static final String TAG = VideoUtils.class.getSimpleName();

    /**
     * Screen width minus 16 dp, split into ten columns: on a 1080-pixel screen at density 3,
     * dpToPx(16) is 48, so (1080 - 48) / 10 = 103 pixels.
     */
    private static final int ITEM_WIDTH = (DisplayUtils.getScreenWidth() - DisplayUtils.dpToPx(16)) / 10;
    private static final int ITEM_HEIGHT = DisplayUtils.dpToPx(62);

    /**
     * 加载本地视频
     */
    public static Observable<ArrayList<VideoEntity>> loadVideos(final Context context) {
        // The chained schedulers below run this query on the IO scheduler and deliver the list on
        // the Android main thread.
        return Observable.create(new ObservableOnSubscribe<ArrayList<VideoEntity>>() {
            @Override
            public void subscribe(ObservableEmitter<ArrayList<VideoEntity>> emitter) {
                final ArrayList<VideoEntity> videoEntities = new ArrayList<>();

                ContentResolver resolver = context.getContentResolver();
                try {
                    // A null projection returns every column, and rows come newest-modified first.
                    Cursor cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Video.Media.DATE_MODIFIED + " desc");
                    // When the query returns no cursor, no list is emitted, only completion.
                    if (cursor != null) {
                        while (cursor.moveToNext()) {
                            VideoEntity videoEntity = new VideoEntity();

                            // Rows with a zero duration are skipped and never reach the list.
                            if (cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DURATION)) != 0) {

                                videoEntity.setDuration(cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DURATION)));
                                videoEntity.setVideoPath(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA)));
                                videoEntity.setCreateTime(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATE_ADDED)));
                                videoEntity.setVideoName(cursor.getString(cursor.getColumnIndex("_display_name")));

                                videoEntities.add(videoEntity);
                            }

                        }
                        // The list is emitted once, after the whole scan, even when it is empty.
                        emitter.onNext(videoEntities);
                        cursor.close();
                    }
                } catch (Exception e) {
                    emitter.onError(e);
                }
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }


    public static String toPlayablePath(String videoPath) {
        if (TextUtils.isEmpty(videoPath) || videoPath.length() < 5) {
            videoPath = "";
        } else {
            String subPath = videoPath.substring(0, 4);
            if (!subPath.equalsIgnoreCase("http")) {
                videoPath = "file://" + videoPath;
            }
        }
        return videoPath;
    }

    /**
     * The input is a count of seconds. For example, 125 gives 02:05, and 3725 gives totalMinutes
     * 62, hour 1, minute 2, second 3725 - 3600 - 120 = 5, so 01:02:05.
     */
    public static String formatDuration(long seconds) {
        String time = "00:00";
        // Zero or negative input gives 00:00.
        if (seconds <= 0) {
            return time;
        }
        int totalMinutes = (int) seconds / 60;
        int hour, minute, second;
        if (totalMinutes < 60) {
            second = (int) seconds % 60;
            minute = totalMinutes;
            time = padTwoDigits(minute) + ":" + padTwoDigits(second);
        } else {
            hour = totalMinutes / 60;
            // From 100 hours upward the text is capped at a fixed maximum, which keeps the hour
            // field at two digits; 99 hours still formats normally.
            if (hour > 99)
                return "99:59:59";
            minute = totalMinutes % 60;
            // The seconds left after taking out whole hours and whole minutes.
            second = (int) (seconds - hour * 60 * 60 - minute * 60);
            time = padTwoDigits(hour) + ":" + padTwoDigits(minute) + ":" + padTwoDigits(second);
        }
        return time;
    }

    private static String padTwoDigits(int num) {
        // Only 0 to 9 get a leading zero; negative values and values of 10 or more print as they
        // are.
        return (num >= 0 && num < 10) ? "0" + Integer.toString(num) : "" + num;
    }
}
