/*
 * Shows a QR code image, loaded from a URL passed in at creation, in a dimmed bottom sheet whose
 * height is a fixed share of the screen, and lets the user save that image to the device. Pressing
 * the save button captures the image view as a bitmap, writes it to a file on a worker thread and
 * posts the outcome to a main-thread handler. That handler closes the waiting indicator and shows
 * a toast. On success it also asks the media scanner to index the file and closes the dialog.
 */
package com.eltator.world.ui.view.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.melrovel.library.AppPaths;
import com.melrovel.library.pickerimage.util.image.BitmapUtils;
import com.melrovel.library.ui.widget.dialog.BaseDialogFragment;
import com.melrovel.library.ui.widget.image.RatioRoundImageView;
import com.melrovel.library.util.ScreenUtils;
import com.melrovel.library.util.StringUtils;
import com.eltator.world.R;
import com.eltator.world.utils.FileUtils;
import com.eltator.world.utils.ImageLoader;
import com.eltator.world.utils.ToastUtils;

import java.io.File;

public class AddExpertDialog extends BaseDialogFragment implements View.OnClickListener {

    private RatioRoundImageView qrCodeView;
    private String imageUrl;



    /**
     * The URL goes into the fragment arguments rather than a field, so loadImage can read it back
     * under "keyImageUrl" after the system recreates the fragment.
     */
    public static AddExpertDialog newInstance(String qrImageUrl) {
        Bundle args = new Bundle();
        args.putString("keyImageUrl", qrImageUrl);
        AddExpertDialog fragment = new AddExpertDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Builds the dialog by hand from the layout instead of returning a view, so the window
        // size, gravity and dimming below can be set directly.
        dialog = new Dialog(getActivity(), R.style.ActionSheetDialogStyle);
        View rv = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_add_travel_expert, null);
        rv.findViewById(R.id.save_2_local).setOnClickListener(this);
        qrCodeView = (RatioRoundImageView) rv.findViewById(R.id.qr_code);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(rv);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        final Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.START | Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        lp.gravity = Gravity.BOTTOM;
        lp.dimAmount = 0.5f;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // The sheet takes 68% of the screen height, truncated to whole pixels: on a 2000 px tall
        // screen that is 1360 px.
        lp.height = (int) (ScreenUtils.getScreenHeight(getActivity()) * 0.68f);

        dialogWindow.setAttributes(lp);
        dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // Must run after qrCodeView is bound above, because the loader draws into that view.
        loadImage();
        return dialog;
    }

    private void loadImage() {
        // Without arguments imageUrl keeps its current value, null on a fresh instance, and that
        // value is still passed to the loader.
        if (getArguments() != null) {
            imageUrl = getArguments().getString("keyImageUrl");
        }
        ImageLoader.loadImage(this, qrCodeView, imageUrl);
    }
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.save_2_local) {
            saveQrCode();
        }
    }

    private void saveQrCode() {
        showWaitingDialog();
        // The view is captured into a bitmap here, before the worker starts, so the background
        // thread only touches the bitmap and never the view.
        final Bitmap bitmap = BitmapUtils.captureView(qrCodeView);
        // Writes the image off the main thread and reports the result through the handler
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                // The current time in milliseconds makes each file name distinct, for example
                // "wMall_action_poster1000.jpeg" for time 1000.
                String path = FileUtils.saveBitmap(bitmap, AppPaths.dcimDir, "wMall_action_poster" + System.currentTimeMillis() + ".jpeg");
                String errorMsg = FileUtils.getSaveError(path);
                Message message = new Message();
                // what 1 means success, with obj holding the saved path. what 2 means failure,
                // with obj holding the error text.
                message.what = StringUtils.isBlank(errorMsg) ? 1 : 2;
                if (StringUtils.isBlank(errorMsg))
                    message.obj = path;
                else
                    message.obj = errorMsg;
                // Reads the field once into a local, so onDestroy setting it to null between the
                // check and the send cannot cause a null dereference.
                Handler h = handler;
                if (h != null)
                    h.sendMessage(message);
            }
        });
        t.start();
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dismissLoading();
            if (msg.what == 1) {
                ToastUtils.showToast(R.string.poster_save_successfully_2_local);
                if (msg.obj instanceof String){
                    getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File((String) msg.obj))));
                }
                // The dialog closes only on success. After a failure it stays open, so the user
                // can press save again.
                dialog.dismiss();
            } else if (msg.what == 2) {
                ToastUtils.showToast(msg.obj instanceof String ? (String) msg.obj : getString(R.string.text_save_fail));
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any queued result and clears the handler, so a save that finishes after
        // destruction posts nothing to a dead fragment.
        if (handler != null){
            handler.removeCallbacksAndMessages(null);
            handler = null ;
        }
    }
}
