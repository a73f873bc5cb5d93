/*
 * Extends the library picture preview so the shown image can be saved to AppPaths.dcimDir or
 * replaced through ImagePicker. savePicture loads a bitmap through ApiClient; a worker thread
 * writes it with FileUtils and posts the outcome to messageHandler, which dismisses the loading
 * dialog, shows a toast and triggers a media scan. onReselect opens the picker and
 * onActivityResult passes the picked path or list back to the caller. onDestroy clears the handler
 * so late save results are dropped.
 */
package com.eltator.world.ui.activity.common;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.KeyEvent;

import com.melrovel.library.AppPaths;
import com.melrovel.library.pair.Pair;
import com.melrovel.library.listener.TwoValueListener;
import com.melrovel.library.pickerimage.ImagePicker;
import com.melrovel.library.pickerimage.activity.BasePicturePreviewActivity;
import com.melrovel.library.pickerimage.model.ImageItem;
import com.melrovel.library.util.DateUtils;
import com.melrovel.library.util.ListUtils;
import com.melrovel.library.util.StringUtils;
import com.eltator.world.R;
import com.eltator.world.api.ApiClient;
import com.eltator.world.utils.FileUtils;
import com.eltator.world.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PicturePreviewActivity extends BasePicturePreviewActivity {
    /**
     * what codes passed from the save thread to messageHandler.
     */
    private final int msgSuccess = 1;
    private final int msgFailure = 2;
    /**
     * Picker request code; onActivityResult compares it through this.requestCode because its
     * parameter has the same name.
     */
    private final int requestCode = 3;
    /**
     * Created when the activity is constructed on the main thread, so handleMessage runs there and
     * may dismiss dialogs and show toasts.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            dismissLoadingDialog();
            if (message.what == msgSuccess) {
                ToastUtils.showToast(R.string.text_save_local_success);
                // Only a String path triggers the media scan, so the saved image shows up in the
                // gallery.
                if (message.obj instanceof String) {
                    String path = (String) message.obj;
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
                }
            } else {
                // The save error text is shown when present, otherwise the generic failure string.
                ToastUtils.showToast(message.obj instanceof String ? (String) message.obj : getString(R.string.text_save_fail));
            }
        }
    };

    @Override
    protected void onSave(String url) {
        savePicture(url);
    }

    @Override
    protected void onItemRemoved(int position) {

    }

    @Override
    protected void onBack() {
        finish();
    }

    @Override
    public void onBackPressed() {
        onBack();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            onBack();
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    @Override
    protected void onReselect() {
        // The picker returns at most one image, without cropping.
        ImagePicker.PickOptions goodsPickOptions = new ImagePicker.PickOptions();
        goodsPickOptions.enableCrop = false;
        goodsPickOptions.cropMode = false;
        goodsPickOptions.maxCount = 1;
        ImagePicker.pickImage(this, requestCode, goodsPickOptions);
    }

    private void savePicture(final String url) {
        // A blank URL does nothing: no dialog is shown and nothing is loaded.
        if (!StringUtils.isBlank(url)) {
            showLoadingDialog();
            ApiClient.getInstance().loadBitmap(url, new TwoValueListener() {
                @Override
                public void onFirstValue(Object value) {
                    handleBitmap((Bitmap) value);
                }

                @Override
                public void onSecondValue(Object value) {
                    // The second value is cast to a pair whose second element is the message shown
                    // to the user.
                    handleFailure((Pair<Integer, String>) value);
                }

                @Override
                public void onReset() {

                }

                public void handleBitmap(final Bitmap bitmap) {
                    // Writing the file runs off the main thread; the result reaches the UI only
                    // through messageHandler.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if (bitmap != null && !StringUtils.isBlank(url)) {
                                String extraName = url.endsWith(".gif") ? ".gif" : ".jpeg";
                                // Names the file by the current date text, using .gif when the URL
                                // ends with it and .jpeg otherwise.
                                String path = FileUtils.saveBitmap(bitmap, AppPaths.dcimDir, "wm_goods_" + DateUtils.currentTimeText() + extraName);
                                String saveError = FileUtils.getSaveError(path);
                                Message message = new Message();
                                // If getSaveError returns a blank value, msgSuccess is sent with the
                                // saved path. Otherwise its value is sent as msgFailure and
                                // becomes the toast text.
                                message.what = StringUtils.isBlank(saveError) ? msgSuccess : msgFailure;
                                if (StringUtils.isBlank(saveError)) {
                                    message.obj = path;
                                } else {
                                    message.obj = saveError;
                                }
                                // The field is read once into a local because onDestroy may null
                                // it on the main thread; a destroyed activity then receives no
                                // message.
                                Handler handler = messageHandler;
                                if (handler != null) {
                                    handler.sendMessage(message);
                                }
                            }
                        }
                    }).start();
                }

                public void handleFailure(Pair<Integer, String> pair) {
                    dismissLoadingDialog();
                    ToastUtils.showToast(pair.second);
                }

            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // A result with no data is ignored here and only reaches super.
        if (requestCode == this.requestCode && data != null) {
            ArrayList<ImageItem> imageItems = new ArrayList<>();
            // With from_local the picker returns a list under "photo_list"; otherwise a single
            // path under "file_path", and a blank path stops here.
            boolean fromLocal = data.getBooleanExtra("from_local", false);
            if (!fromLocal) {
                String filePath = data.getStringExtra("file_path");
                if (StringUtils.isBlank(filePath)) return;
                ImageItem item = new ImageItem();
                item.setAbsolutePath(filePath);
                imageItems.add(item);
            } else {
                imageItems.addAll((List<ImageItem>) data.getSerializableExtra("photo_list"));
            }
            if (ListUtils.isEmpty(imageItems)) return;
            Intent intent = new Intent();
            // One image goes back as "file_path" and several as "photo_list", so the caller reads
            // the same keys the picker uses.
            if (imageItems.size() == 1) {
                intent.putExtra("file_path", imageItems.get(0).getAbsolutePath());
            } else {
                intent.putExtra("photo_list", imageItems);
            }
            // Result code 100 marks a new selection for the caller, and the preview closes.
            setResult(100, intent);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        if (messageHandler != null) {
            // A null token removes every pending callback and message, so no save result is shown
            // after destruction.
            messageHandler.removeCallbacksAndMessages(null);
            messageHandler = null;
        }
        super.onDestroy();
    }
}
