/*
 * Drives an image pick flow whose options arrive as intent extras written by start() and read back
 * in initData. The camera source launches the capture app at once and handles its result in
 * onActivityResult. Any other source shows the album list fragment; picking an album swaps in the
 * image grid fragment, and back swaps it out again. In multi-select mode, selectedImages and
 * showingImages are shared across album switches and drive the done button. A single pick, the
 * done button, a finished photo or a finished crop all end in setResult and finish.
 */
package com.melrovel.library.pickerimage.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.Toast;

import com.melrovel.library.R;
import com.melrovel.library.listener.ToolbarListener;
import com.melrovel.library.pickerimage.fragment.PickerAlbumFragment;
import com.melrovel.library.pickerimage.fragment.PickerImageFragment;
import com.melrovel.library.pickerimage.model.AlbumItem;
import com.melrovel.library.pickerimage.model.ImageItem;
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrovel.library.ui.widget.nav.NavigationBarLayout;
import com.melrovel.library.util.FileProviderUtils;
import com.melrovel.library.util.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 选取图片：相册（相册列表 → 图片网格，单选或多选）或拍照，按需进入裁剪。
 * <p>
 * 结果（RESULT_OK）：
 * <ul>
 * <li>原图（相册选取、未裁剪的拍照）：from_local=true，photo_list 为所选图片 ArrayList&lt;ImageItem&gt;，
 * file_path 为第一张的绝对路径；</li>
 * <li>裁剪后的图片：from_local=false，file_path 为裁剪输出路径。</li>
 * </ul>
 * 拍照和裁剪都写到调用方给出的 outputPath。
 */
public class PickImageActivity extends BaseTranBarActivity implements ToolbarListener,
        PickerAlbumFragment.AlbumSelectListener, PickerImageFragment.ImageSelectListener {

    /**
     * Values of the "from" extra; initData treats anything other than SOURCE_CAMERA as the album
     * source.
     */
    public static final int SOURCE_ALBUM = 1;
    public static final int SOURCE_CAMERA = 2;

    /**
     * Request codes for the child activities this screen starts itself; they are separate from the
     * caller's requestCode given to start().
     */
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_CROP = 2;

    private int source;
    private String outputPath;
    private boolean enableCrop;
    private int maxCount;
    private boolean multiSelect;
    /**
     * Here cropMode and enableCrop have the same effect: either one sends a single album pick or a
     * taken photo to CropImageActivity.
     */
    private boolean cropMode;
    private int outputX;
    private int outputY;

    private NavigationBarLayout navBar;
    private PickerAlbumFragment albumFragment;
    private PickerImageFragment imageFragment;
    /**
     * True while the image grid is shown; onBackPressed and updateDoneText both branch on it.
     */
    private boolean showingImages;
    /**
     * Survives album switches, so selections made in one album still count while browsing another;
     * entries are matched by imageId through indexOfSelected.
     */
    private List<ImageItem> selectedImages = new ArrayList<>();

    /**
     * @param activity    调用者
     * @param requestCode 请求码，结果在onActivityResult中返回
     * @param source      1 相册，2 拍照
     * @param outputPath  拍照及裁剪结果的保存路径
     * @param enableCrop  选取后是否裁剪（相册多选时不裁剪）
     * @param maxCount    多选时最多张数
     * @param multiSelect 相册是否多选
     * @param cropMode    裁剪模式：选取后一定进入裁剪，输出 outputX × outputY
     * @param outputX     裁剪输出宽度，0 为不缩放
     * @param outputY     裁剪输出高度，0 为不缩放
     */
    public static void start(Activity activity, int requestCode, int source, String outputPath,
                             boolean enableCrop, int maxCount, boolean multiSelect, boolean cropMode,
                             int outputX, int outputY) {
        // These keys must match the strings initData reads back; renaming one side alone silently
        // falls back to the defaults there.
        Intent intent = new Intent(activity, PickImageActivity.class);
        intent.putExtra("from", source);
        intent.putExtra("file_path", outputPath);
        intent.putExtra("crop", enableCrop);
        intent.putExtra("muti_select_size_limit", maxCount);
        intent.putExtra("muti_select_mode", multiSelect);
        intent.putExtra("crop_mode", cropMode);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_pick_image;
    }

    @Override
    protected void initView() {
        navBar = (NavigationBarLayout) findViewById(R.id.nav_pick_image);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Missing extras give the album source, no crop, a limit of 9 and output sizes of 0, which
        // CropImageView treats as no scaling.
        source = getIntentInt("from", SOURCE_ALBUM);
        outputPath = getIntentString("file_path");
        enableCrop = getIntentBoolean("crop", false);
        maxCount = getIntentInt("muti_select_size_limit", 9);
        multiSelect = getIntentBoolean("muti_select_mode", false);
        cropMode = getIntentBoolean("crop_mode", false);
        outputX = getIntentInt("outputX", 0);
        outputY = getIntentInt("outputY", 0);

        if (source == SOURCE_CAMERA) {
            navBar.setNavBarTitle("拍照");
            navBar.setNavBarEditTextVisibility(false);
            // A non-null saved state means the activity is being recreated after the camera was
            // already launched, so the pending camera result is awaited instead of opening a
            // second camera.
            if (savedInstanceState == null) {
                takePhoto();
            }
        } else {
            showAlbums();
        }
    }

    @Override
    protected void initListener() {
        navBar.setOnNavigationBarClickListener(this);
    }

    private void takePhoto() {
        // With no output path the camera has nowhere to write, so the screen closes without a
        // result, which the caller receives as canceled.
        if (StringUtils.isBlank(outputPath)) {
            Toast.makeText(this, "无法保存照片", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        File file = new File(outputPath);
        File parent = file.getParentFile();
        // The camera app writes straight to this file, so its directory has to exist before the
        // intent is sent.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        Uri uri;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(this, FileProviderUtils.getFileProviderAuthority(this), file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        try {
            startActivityForResult(intent, REQUEST_CAMERA);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    private void showAlbums() {
        navBar.setNavBarTitle("相册");
        navBar.setNavBarEditTextVisibility(false);
        // The first call adds the album fragment; later calls only come from the grid via back, so
        // the grid and album fragments are swapped.
        if (albumFragment == null) {
            albumFragment = new PickerAlbumFragment();
            addFragment(albumFragment, R.id.fl_pick_image_container);
        } else {
            switchFragment(imageFragment, albumFragment, R.id.fl_pick_image_container);
        }
        showingImages = false;
    }

    @Override
    public void onAlbumSelected(AlbumItem item) {
        navBar.setNavBarTitle(item.getAlbumName());
        // The first album opened builds the grid from arguments; later albums reuse it, passing
        // the current total so the limit spans all albums. For example, with 3 already chosen in
        // album A and a limit of 9, album B allows 6 more, and syncChooseState marks images
        // already in selectedImages.
        if (imageFragment == null) {
            Bundle args = new Bundle();
            args.putSerializable("photo_list", new ArrayList<>(item.getList()));
            args.putBoolean("muti_select_mode", multiSelect);
            args.putInt("muti_select_size_limit", maxCount);
            imageFragment = new PickerImageFragment();
            imageFragment.setArguments(args);
        } else {
            imageFragment.updateImages(item.getList(), selectedImages.size());
            imageFragment.syncChooseState(selectedImages);
        }
        switchFragment(albumFragment, imageFragment, R.id.fl_pick_image_container);
        showingImages = true;
        updateDoneText();
    }

    /**
     * 多选时选择框的变化：按 imageId 把当前相册的选中状态并入已选列表
     */
    @Override
    public void onImagesChanged(List<ImageItem> images, int chooseCount) {
        // Merges only the images passed in: a chosen image not yet listed is added, an unchosen
        // image that is listed is removed, and every other entry, including those from other
        // albums, is left as is.
        if (images != null) {
            for (ImageItem image : images) {
                int index = indexOfSelected(image.getImageId());
                if (image.isChoose() && index < 0) {
                    selectedImages.add(image);
                } else if (!image.isChoose() && index >= 0) {
                    selectedImages.remove(index);
                }
            }
        }
        updateDoneText();
    }

    /**
     * 点击图片：单选时即选定（需要裁剪时进入裁剪）；多选时切换该图的选中状态
     */
    @Override
    public void onImageSelected(ImageItem imageItem) {
        // Single-select mode: one tap ends the pick, either via crop or by returning that image at
        // once.
        if (!multiSelect) {
            if (cropMode || enableCrop) {
                CropImageActivity.start(this, imageItem.getAbsolutePath(), outputX, outputY, outputPath, REQUEST_CROP);
            } else {
                returnImages(Collections.singletonList(imageItem));
            }
            return;
        }
        // Only choosing a new image is blocked at the limit; unchoosing always works. For example,
        // with a limit of 9 and 9 selected, tapping an unchosen image just shows the toast.
        if (!imageItem.isChoose() && selectedImages.size() >= maxCount) {
            Toast.makeText(this, "最多只能选择" + maxCount + "张图片", Toast.LENGTH_SHORT).show();
            return;
        }
        imageItem.setChoose(!imageItem.isChoose());
        // The toggled item goes through the same merge as grid changes, then the fragment gets the
        // new total and the item's new state.
        onImagesChanged(Collections.singletonList(imageItem), selectedImages.size());
        imageFragment.updateChooseCount(selectedImages.size());
        imageFragment.syncChooseState(Collections.singletonList(imageItem));
    }

    /**
     * Linear search by imageId; returns -1 when the id is not selected.
     */
    private int indexOfSelected(int imageId) {
        for (int i = 0; i < selectedImages.size(); i++) {
            if (selectedImages.get(i).getImageId() == imageId) {
                return i;
            }
        }
        return -1;
    }

    private void updateDoneText() {
        if (showingImages && multiSelect) {
            // Shows the selected count over the limit, such as (2/9); the button is visible only
            // in the grid in multi-select mode.
            navBar.setNavBarEditText("完成(" + selectedImages.size() + "/" + maxCount + ")");
            navBar.setNavBarEditTextVisibility(true);
        } else {
            navBar.setNavBarEditTextVisibility(false);
        }
    }

    @Override
    public void onBackClick(View view) {
        onBackPressed();
    }

    @Override
    public void onEditClick(View view) {
        // Ignored with nothing selected, which also keeps returnImages from receiving an empty
        // list.
        if (showingImages && multiSelect && !selectedImages.isEmpty()) {
            returnImages(selectedImages);
        }
    }

    @Override
    public void onBackPressed() {
        // Back from the grid returns to the album list instead of closing; selectedImages is kept.
        if (showingImages) {
            showAlbums();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAMERA) {
            // A canceled capture, or one that left no file at outputPath, closes the screen with
            // no result.
            if (resultCode != RESULT_OK || !new File(outputPath).exists()) {
                finish();
            } else if (cropMode || enableCrop) {
                // The crop reads the photo and writes back to the same outputPath, replacing the
                // original photo with the cropped one.
                CropImageActivity.start(this, outputPath, outputX, outputY, outputPath, REQUEST_CROP);
            } else {
                // Builds an ImageItem by hand for the photo in the same path formats as gallery
                // items; imageId stays 0 since it does not come from the media store.
                ImageItem item = new ImageItem();
                item.setFilePath("file://" + outputPath);
                item.setAbsolutePath(outputPath);
                item.setSize(new File(outputPath).length());
                item.setChoose(true);
                returnImages(Collections.singletonList(item));
            }
        } else if (requestCode == REQUEST_CROP) {
            // A finished crop returns only the output path, with from_local false to tell it apart
            // from original images.
            if (resultCode == RESULT_OK) {
                Intent intent = new Intent();
                intent.putExtra("from_local", false);
                intent.putExtra("file_path", outputPath);
                setResult(RESULT_OK, intent);
                finish();
            } else if (source == SOURCE_CAMERA) {
                // 拍照后放弃裁剪即结束；相册单选时回到图片网格重新选择
                finish();
            }
        }
    }

    /**
     * 返回原图：from_local=true、photo_list、file_path（第一张）
     */
    private void returnImages(List<ImageItem> images) {
        // Copies into an ArrayList so photo_list holds a concrete ArrayList whatever list type is
        // passed; the list must not be empty because get(0) supplies file_path.
        ArrayList<ImageItem> list = new ArrayList<>(images);
        Intent intent = new Intent();
        intent.putExtra("from_local", true);
        intent.putExtra("photo_list", list);
        intent.putExtra("file_path", list.get(0).getAbsolutePath());
        setResult(RESULT_OK, intent);
        finish();
    }
}
