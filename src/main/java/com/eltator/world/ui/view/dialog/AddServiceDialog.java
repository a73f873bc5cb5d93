/*
 * Shows a QR code image from a URL in a dimmed, full-width bottom sheet sized to its content, with
 * a button that saves the displayed image to the device. Saving captures the image view as a
 * bitmap and writes the file on a worker thread, and the result comes back as a message to a
 * handler. The handler hides the waiting indicator and shows a toast. On success it also triggers
 * a media scan, notifies the optional SaveCallback and closes the dialog. onDestroy detaches the
 * handler so later results are ignored.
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
import android.support.v7.widget.AppCompatImageView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.melrovel.library.AppPaths;
import com.melrovel.library.pickerimage.util.image.BitmapUtils;
import com.melrovel.library.ui.widget.dialog.BaseDialogFragment;
import com.melrovel.library.util.StringUtils;
import com.eltator.world.R;
import com.eltator.world.utils.FileUtils;
import com.eltator.world.utils.ImageLoader;
import com.eltator.world.utils.ToastUtils;

import java.io.File;

public class AddServiceDialog extends BaseDialogFragment implements View.OnClickListener {

    private AppCompatImageView qrCodeView;
    private String imageUrl;


    /**
     * Lets the host learn that a save succeeded. It is called only for a successful save, never
     * for a failure.
     */
    public interface SaveCallback {
        void onSaved();
    }

    private SaveCallback saveCallback;

    /**
     * Pass null to stop notifications. The handler checks for null before calling.
     */
    public void setSaveCallback(SaveCallback saveCallback) {
        this.saveCallback = saveCallback;
    }


    /**
     * The URL travels in the arguments bundle, so it is still available when loadImage reads it
     * after the fragment is recreated.
     */
    public static AddServiceDialog newInstance(String qrImageUrl) {
        Bundle args = new Bundle();
        args.putString("keyImageUrl", qrImageUrl);
        AddServiceDialog fragment = new AddServiceDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        dialog = new Dialog(getActivity(), R.style.ActionSheetDialogStyle);
        View rv = LayoutInflater.from(getActivity()).inflate(R.layout.item_add_custome_service, null);
        rv.findViewById(R.id.save_2_local).setOnClickListener(this);
        qrCodeView = (AppCompatImageView) rv.findViewById(R.id.service_qr_code);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(rv);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.START | Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        lp.gravity = Gravity.BOTTOM;
        lp.dimAmount = 0.5f;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // Unlike a fixed fraction of the screen, WRAP_CONTENT lets the sheet's height follow the
        // inflated layout.
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        dialogWindow.setAttributes(lp);
        dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // Runs only after qrCodeView is assigned, since the loader needs the target view.
        loadImage();
        return dialog;
    }

    private void loadImage() {
        if (getArguments() != null) {
            imageUrl = getArguments().getString("keyImageUrl");
        }
        // The URL is passed to the loader exactly as read, including null when no arguments were
        // set.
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
        // The bitmap is taken from the view on the calling thread before the worker thread starts.
        // The worker then works only with the captured bitmap.
        final Bitmap bitmap = BitmapUtils.captureView(qrCodeView);
        // Writes the image off the main thread and reports the result through the handler
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                String path = FileUtils.saveBitmap(bitmap, AppPaths.dcimDir, "wMall_action_poster" + System.currentTimeMillis() + ".jpeg");
                String errorMsg = FileUtils.getSaveError(path);
                Message message = new Message();
                // A blank error from getSaveError counts as success (code 1, with the path as
                // obj). Any other text counts as failure (code 2, with the message as obj).
                message.what = StringUtils.isBlank(errorMsg) ? 1 : 2;
                if (StringUtils.isBlank(errorMsg))
                    message.obj = path;
                else
                    message.obj = errorMsg;
                // Copying the field to a local avoids a null dereference if onDestroy clears it
                // after the check.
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
                if (msg.obj instanceof String) {
                    // The broadcast asks the media scanner to index the new file, so gallery apps
                    // can list it.
                    getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File((String) msg.obj))));
                }
                if (saveCallback != null)
                    saveCallback.onSaved();
                dialog.dismiss();
            } else if (msg.what == 2) {
                // If obj is not a String, the generic save-failed text is shown instead. The
                // dialog stays open after a failure.
                ToastUtils.showToast(msg.obj instanceof String ? (String) msg.obj : getString(R.string.text_save_fail));
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Removes all pending messages and drops the handler, so a worker that finishes later
            // finds null and sends nothing.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }
}
