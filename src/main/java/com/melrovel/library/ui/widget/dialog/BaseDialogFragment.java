/*
 * Base DialogFragment that declines to add a second fragment under a tag already in use. It also
 * gives subclasses a keyboard-hiding helper and a loading dialog that cannot be cancelled. The
 * loading dialog is built on first use and reused with a new message on later calls. onDestroy
 * dismisses it and drops the reference.
 */
package com.melrovel.library.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.IBinder;
import android.support.annotation.StringRes;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.inputmethod.InputMethodManager;

import com.melrovel.library.R;

/**
 * description: 对话框基类
 */
public abstract class BaseDialogFragment extends DialogFragment {

	protected Dialog dialog;
	protected Context context;
	private LoadingDialog loadingDialog;

	/**
	 * hide keyboard
	 */
	protected void hideKeyboard(IBinder token) {
		InputMethodManager manager = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Does nothing when the input method manager is inactive or the token is null.
		if (manager.isActive() && token != null) {
			manager.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * 使DialogFragment唯一显示
	 */
	@Override
	public void show(FragmentManager manager, String tag) {
		Fragment fragment = manager.findFragmentByTag(tag);
		// Shows only when no fragment holds this tag or the one found is not added.
		if (fragment == null || !fragment.isAdded())
			super.show(manager, tag);
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
	}

	/**
	 * show waiting loading dialog
	 */
	protected void showWaitingDialog() {
		showLoadingDialog(R.string.text_waiting_loading);
	}

	/**
	 * show loading dialog
	 *
	 * @param resId message resource id
	 */
	protected void showLoadingDialog(@StringRes int resId) {
		showLoading(getString(resId));
	}

	protected void showLoading(String message) {
		if (loadingDialog == null) {
			// LoadingDialog.build() already shows its dialog, so on this first call isShowing()
			// below returns true and show() is skipped.
			loadingDialog = new LoadingDialog(getActivity()).build()
					.setCanceledOnTouchOutside(false)
					.setCancelable(false);
		}
		// 已在显示时不重复显示
		loadingDialog.setMessage(message);
		if (!loadingDialog.isShowing()) {
			loadingDialog.show();
		}
	}

	/**
	 * close loading dialog
	 */
	protected void dismissLoading() {
		if (loadingDialog != null) loadingDialog.dismiss();
	}

	@Override
	public void onDestroy() {
		dialog = null;
		context = null;
		// Dismisses any loading window still on screen before the reference is dropped; a later
		// showLoading builds a new one.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
		super.onDestroy();
	}

}
