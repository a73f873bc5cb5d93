/*
 * Starts PickImageActivity to pick images, either straight from the album or through an action
 * sheet that offers camera or album, turning a PickOptions into the activity's start arguments.
 * cropMode chooses a single-image flow that carries cropWidth and cropHeight; otherwise the size
 * passed is 0×0 and enableCrop is taken from the options. The context is cast to Activity, so a
 * non-Activity context fails with ClassCastException once an item is chosen or pickImage runs.
 * Each new PickOptions gets its own output path, a random UUID with ".jpg" under the temp storage
 * type.
 */
package com.melrovel.library.pickerimage;

import android.app.Activity;
import android.content.Context;

import com.melrovel.library.R;
import com.melrovel.library.pickerimage.activity.PickImageActivity;
import com.melrovel.library.ui.widget.dialog.ActionSheetDialog;
import com.melrovel.library.util.StringUtils;
import com.melrovel.library.path.FilePaths;
import com.melrovel.library.util.path.StorageType;

public class ImagePicker {

    /**
     * A null context returns silently. options is only read inside the click handlers, so a null
     * options fails when an item is tapped, not here.
     */
    public static void showPickDialog(final Context context, final int requestCode, final PickOptions options) {
        if (context == null) {
            return;
        }
        new ActionSheetDialog(context).build()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .addItem(context.getString(R.string.camera),
                        ActionSheetDialog.SheetColor.Black, new ActionSheetDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(int which) {
                        // The camera always requests one image. In crop mode it forces enableCrop
                        // to false and passes the crop size; otherwise it passes
                        // options.enableCrop and a 0×0 size.
                        if (!options.cropMode)
                            PickImageActivity.start((Activity) context, requestCode, PickImageActivity.SOURCE_CAMERA,
                                    options.outputPath, options.enableCrop, 1, true, false, 0, 0);
                        else
                            PickImageActivity.start((Activity) context, requestCode, PickImageActivity.SOURCE_CAMERA,
                                    options.outputPath, false, 1, false, true, options.cropWidth, options.cropHeight);
                    }
                }).addItem(context.getString(R.string.text_choose_from_photo_album),
                ActionSheetDialog.SheetColor.Black, new ActionSheetDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(int which) {
                        // Outside crop mode the album allows up to maxCount images (default 9). In
                        // crop mode it allows one image and passes the crop size.
                        if (!options.cropMode)
                            PickImageActivity.start((Activity) context, requestCode, PickImageActivity.SOURCE_ALBUM,
                                    options.outputPath, options.enableCrop, options.maxCount, true, false, 0, 0);
                        else
                            PickImageActivity.start((Activity) context, requestCode, PickImageActivity.SOURCE_ALBUM,
                                    options.outputPath, options.enableCrop, 1, false, true, options.cropWidth, options.cropHeight);
                    }
                }).show();
    }

    /**
     * Does the same as the album item of showPickDialog but skips the dialog; a null context is
     * ignored.
     */
    public static void pickImage(final Context context, final int requestCode, final PickOptions options) {
        if (context == null) {
            return;
        }
        if (!options.cropMode)
            PickImageActivity.start((Activity) context, requestCode, PickImageActivity.SOURCE_ALBUM,
                    options.outputPath, options.enableCrop, options.maxCount, true, false, 0, 0);
        else
            PickImageActivity.start((Activity) context, requestCode, PickImageActivity.SOURCE_ALBUM,
                    options.outputPath, false, 1, false, true, options.cropWidth, options.cropHeight);
    }

    /**
     * 可选参数设置类
     */
    public static class PickOptions {

        public int titleRes = R.string.choose;

        /**
         * 选取图片是否进入裁剪
         *
         * @default true
         */
        public boolean enableCrop = true;

        /**
         * 多选图片最大个数
         *
         * @default 9
         */
        public int maxCount = 9;

        /**
         * 选取模式：
         * <p>
         * 若开启，则仅选取图片后进入编辑页
         */
        public boolean cropMode = false;

        /**
         * 当 {@link #cropMode} 开启时生效：设置裁剪照片宽高
         *
         * @default 720
         */
        public int cropWidth = 720;
        /**
         * cropWidth and cropHeight reach PickImageActivity only when cropMode is on; otherwise 0×0
         * is passed.
         */
        public int cropHeight = 720;

        /**
         * 选取图片的输出路径
         */
        public String outputPath = FilePaths.getPath(StringUtils.randomUuid() + ".jpg", StorageType.TYPE_TEMP);
    }
}
