/*
 * Records a video by handing off to the system camera, which writes to a file in the app's own
 * movies folder or internal files folder. initData picks the file, shares it through a
 * FileProvider content URI and starts the camera. The chosen path is saved in onSaveInstanceState,
 * so a screen rebuilt while the camera runs still knows where to look. onActivityResult checks the
 * outcome in order: a non-empty output file wins; failing that, the URI the camera returned is
 * resolved by getPath; failing both, the empty file is deleted and the screen cancels.
 */
package com.eltator.world.ui.activity.video;

import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.cjt2325.cameralibrary.util.FileUtil;
import com.cjt2325.cameralibrary.util.LogUtil;
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrovel.library.util.FileProviderUtils;
import com.eltator.world.R;

import java.io.File;

/**
 * 录像：交给系统相机录制，输出到应用自己的目录
 * 录好后以 resultCode 1000 返回，extra "video_path" 为视频的绝对路径；取消录制时以 RESULT_CANCELED 返回
 */
public class VideoCameraActivity extends BaseTranBarActivity {
    /**
     * Success is reported with this code, not RESULT_OK. Callers must compare resultCode against
     * RESULT_VIDEO, or a successful recording looks unhandled.
     */
    public static final int RESULT_VIDEO = 1000;
    /**
     * Identifies the camera request, so onActivityResult ignores results for any other request.
     */
    private static final int REQUEST_CAPTURE = 1;
    /**
     * Bundle key under which outputPath survives the screen being rebuilt.
     */
    private static final String KEY_OUTPUT_PATH = "output_path";

    /**
     * 相机写入的文件
     */
    private String outputPath;

    @Override
    public int getLayoutId() {
        return R.layout.activity_video_camera;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // 相机还在录制时本页被重建：等待它的结果，不再重新打开
            outputPath = savedInstanceState.getString(KEY_OUTPUT_PATH);
            return;
        }
        // getExternalFilesDir returns null when external storage is unavailable. In that case the
        // video goes to internal app storage instead.
        File dir = getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        if (dir == null) {
            dir = getFilesDir();
        }
        if (!dir.exists()) {
            // The return value of mkdirs is not checked. If creation fails, the camera simply has
            // nowhere to write, and the empty-file check later cancels the screen.
            dir.mkdirs();
        }
        // A timestamp in the name gives each launch a new file, so earlier recordings are not
        // overwritten.
        File outputFile = new File(dir, "video_" + System.currentTimeMillis() + ".mp4");
        outputPath = outputFile.getAbsolutePath();

        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        Uri outputUri = FileProvider.getUriForFile(this, FileProviderUtils.getFileProviderAuthority(this), outputFile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        // These flags let the camera app write to, and read, the URI it was given.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivityForResult(intent, REQUEST_CAPTURE);
        } catch (ActivityNotFoundException e) {
            LogUtil.info("no camera app: " + e);
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved after the superclass call so the path sits in the same bundle that initData reads
        // back.
        outState.putString(KEY_OUTPUT_PATH, outputPath);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAPTURE) {
            return;
        }
        String videoPath = null;
        if (resultCode == RESULT_OK) {
            File outputFile = TextUtils.isEmpty(outputPath) ? null : new File(outputPath);
            // File.length() returns 0 for a missing file as well as an empty one, so both fall
            // through to the URI in data.
            if (outputFile != null && outputFile.length() > 0) {
                videoPath = outputPath;
            } else if (data != null && data.getData() != null) {
                // 相机没有写到指定文件，而是返回了自己保存的视频
                videoPath = getPath(data.getData());
            }
        }
        if (TextUtils.isEmpty(videoPath)) {
            // 取消或没有拿到视频：删掉相机留下的空文件
            if (!TextUtils.isEmpty(outputPath)) {
                // Also removes the file when the camera returned its own video elsewhere but the
                // URI could not be resolved.
                FileUtil.deleteFile(outputPath);
            }
            setResult(RESULT_CANCELED);
        } else {
            LogUtil.info("video recorded: " + videoPath);
            Intent intent = new Intent();
            intent.putExtra("video_path", videoPath);
            // The success code is RESULT_VIDEO (1000), not RESULT_OK.
            setResult(RESULT_VIDEO, intent);
        }
        finish();
    }

    /**
     * file:// 取路径，content:// 从媒体库查路径
     */
    private String getPath(Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Video.Media.DATA}, null, null, null);
        if (cursor != null) {
            int index = cursor.getColumnIndex(MediaStore.Video.Media.DATA);
            if (index >= 0 && cursor.moveToFirst()) {
                path = cursor.getString(index);
            }
            // Closed only when the query returned a cursor; a null cursor has nothing to close.
            cursor.close();
        }
        return path;
    }
}
