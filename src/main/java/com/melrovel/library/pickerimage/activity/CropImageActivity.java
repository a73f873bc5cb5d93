/*
 * Crop screen started for a result: it reads the source path, output size and target file path
 * from the intent, then shows the decoded, orientation-corrected bitmap in a CropImageView. The
 * nav bar's edit action either returns the cropped bytes as a "data" extra or writes them to
 * file_path. RESULT_OK is set only when that step succeeds, so a failure or back press ends with
 * RESULT_CANCELED. start never sets "return-data", so screens opened through it always take the
 * save-to-file branch.
 */
package com.melrovel.library.pickerimage.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.melrovel.library.R;
import com.melrovel.library.listener.ToolbarListener;
import com.melrovel.library.pickerimage.util.BitmapOrientation;
import com.melrovel.library.pickerimage.util.image.BitmapDecoder;
import com.melrovel.library.pickerimage.widget.image.CropImageView;
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrovel.library.ui.widget.nav.NavigationBarLayout;

/**
 * 自定义图片裁剪器
 */
public class CropImageActivity extends BaseTranBarActivity implements ToolbarListener {

    private boolean returnData;//是否将裁剪数据直接返回，否则存储到给定路径
    private String filePath;//给定的存储路径
    private CropImageView cropView;//裁剪图片的面板
    private NavigationBarLayout navBar;

    /**
     * 开启图片编辑界面
     *
     * @param activity    调用者的界面
     * @param srcPath 待剪裁文件的绝对路径
     * @param outputX     需要剪裁的图片宽度
     * @param outputY     需要剪裁的图片高度
     * @param filePath    給定的输出路径
     * @param requestCode 请求码，结果在onActivityResult中返回
     */
    public static void start(Activity activity, String srcPath, int outputX, int outputY, String filePath, int requestCode) {
        // These extra keys must match the ones read in readIntent and initViews.
        Intent intent = new Intent(activity, CropImageActivity.class);
        intent.putExtra("src-file", srcPath);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("file_path", filePath);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_crop_image;
    }

    @Override
    protected void initView() {
        navBar = (NavigationBarLayout) findViewById(R.id.nav_crop_image);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        readIntent();
        initViews();
    }

    @Override
    protected void initListener() {
        navBar.setOnNavigationBarClickListener(this);
    }

    @Override
    public void widgetClick(View view) {
    }

    @Override
    public void onBackClick(View view) {
        finish();
    }

    @Override
    public void onEditClick(View view) {
        if (returnData) {
            byte[] data = cropView.getCroppedImage();
            // If no cropped data is produced, the activity finishes without a result, which the
            // caller receives as RESULT_CANCELED.
            if (data != null) {
                Intent intent = new Intent();
                intent.putExtra("data", data);
                setResult(RESULT_OK, intent);
            }
            finish();
        } else {
            // RESULT_OK is set only when the save succeeds; either way the screen closes.
            if (cropView.saveCroppedImage(filePath))
                setResult(RESULT_OK);
            finish();
        }
    }

    private void readIntent() {
        Intent intent = getIntent();
        returnData = intent.getBooleanExtra("return-data", false);
        filePath = intent.getStringExtra("file_path");//给定的裁剪图片最终存储路径
    }

    private void initViews() {
        cropView = (CropImageView) findViewById(R.id.cropable_image_view);

        Intent intent = getIntent();
        final String srcFile = intent.getStringExtra("src-file");
        // Missing sizes default to 0 and are passed to setOutputSize unchanged.
        int width = intent.getIntExtra("outputX", 0);
        int height = intent.getIntExtra("outputY", 0);
        cropView.setOutputSize(width, height);//设置需要剪切的图片宽高

        // The Handler is bound to the creating thread's looper, so decoding runs later on the main
        // thread, after the current setup pass has finished.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = BitmapDecoder.decodeFile(srcFile);
                bitmap = BitmapOrientation.correctBitmapOrientation(srcFile, bitmap);
                cropView.setImageBitmap(bitmap);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Releases the crop view's resources before the base activity is destroyed.
        cropView.release();
        super.onDestroy();
    }

}
