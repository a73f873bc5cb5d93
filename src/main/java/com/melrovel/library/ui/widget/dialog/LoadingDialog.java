/*
 * Wraps an AlertDialog whose window content is replaced with a loading layout that holds a message
 * text. build() creates the dialog and shows it at once. show, dismiss, setMessage and the two
 * cancel setters check for null first, so calls made before build() do nothing, and isShowing()
 * returns false until then.
 */
package com.melrovel.library.ui.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.melrovel.library.R;

/**
 * description: 加载对话框
 */
public class LoadingDialog {

	private Context context;
	private AlertDialog dialog;
	private AppCompatTextView messageView;
	private AnimationDrawable animation;

	public LoadingDialog(Context context) {
		this.context = context;
	}

	public LoadingDialog build() {
		dialog = new AlertDialog.Builder(context).create();
		Window dialogWindow = null;
		if ((dialogWindow = dialog.getWindow()) != null) {
			// A dim amount of zero leaves the screen behind the loading box undarkened.
			dialogWindow.setDimAmount(0.0f);
		}
		// Showing before setContentView lets the custom layout replace the one AlertDialog
		// installs when it is first created. It also means build() leaves the dialog visible.
		dialog.show();
		dialogWindow = dialog.getWindow();
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
		dialogWindow.setBackgroundDrawableResource(R.drawable.shape_material_dialog_window);
		dialogWindow.setContentView(view);
		// Stays null until build(), so setMessage does nothing before then.
		messageView = (AppCompatTextView) view.findViewById(R.id.tv_wait_msg);
		return this;
	}

	public void show() {
		if (dialog != null) {
			dialog.show();
		}
	}

	public void dismiss() {
		// Dismisses only when the dialog is visible, so repeated dismiss calls have no effect.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		if (animation != null && animation.isRunning()) {
			animation.stop();
			animation = null;
		}
	}

	public LoadingDialog setMessage(CharSequence message) {
		if (messageView != null) {
			messageView.setText(message);
		}
		return this;
	}

	public LoadingDialog setCanceledOnTouchOutside(boolean cancel) {
		if (dialog != null) {
			dialog.setCanceledOnTouchOutside(cancel);
		}
		return this;
	}

	public LoadingDialog setCancelable(boolean cancel) {
		if (dialog != null) {
			dialog.setCancelable(cancel);
		}
		return this;
	}

	public boolean isShowing() {
		return dialog != null ? dialog.isShowing() : false;
	}

}
