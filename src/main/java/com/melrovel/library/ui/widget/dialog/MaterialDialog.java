/*
 * Confirm/cancel dialog fragment styled from a DialogConfig passed in its arguments, reporting the
 * config's type and params to an OnSureCancelListener. onAttach resolves that listener: the parent
 * fragment when nested, otherwise the host context. onCreateDialog builds a centred full-width
 * window, wires the buttons and then applies the config. Both buttons always dismiss before
 * calling back. When cancel is hidden, the divider is hidden too and the sure button switches
 * background. show and dismiss allow state loss, so they work after the host has saved its state.
 */
package com.melrovel.library.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.melrovel.library.R;
import com.melrovel.library.dialog.DialogConfig;
import com.melrovel.library.listener.OnSureCancelListener;
import com.melrovel.library.util.LogUtils;

import java.lang.reflect.Field;

/**
 * description: Material Design 风格对话框
 */
public class MaterialDialog extends DialogFragment {

	private Dialog dialog;
	private TextView titleView;
	private TextView contentView;
	private Button sureButton;
	private Button cancelButton;
	private View dividerLine;
	private OnSureCancelListener listener;
	/**
	 * Echoed to onSure and onCancel so the host can tell which dialog answered.
	 */
	private int type; // 对话框类型
	private String params; // 参数

	/**
	 * @param config DialogConfig
	 * @return MaterialDialog
	 */
	public static MaterialDialog newInstance(DialogConfig config) {
		Bundle args = new Bundle();
		// Stored under "keyObject", the key onCreateDialog reads back.
		args.putSerializable("keyObject", config);
		MaterialDialog fragment = new MaterialDialog();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		try {
			if (getParentFragment() != null) {
				listener = (OnSureCancelListener) getParentFragment();
			} else {
				listener = (OnSureCancelListener) activity;
			}
		} catch (ClassCastException e) {
			// A failed cast is only logged and listener stays null, so button clicks close the
			// dialog without a callback.
			LogUtils.error(activity.toString()
					+ " must implement OnSureListener");
		}
	}

	/**
	 * @return Dialog
	 */
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		dialog = new Dialog(getActivity(), R.style.MaterialDialogStyle);
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.dialog_material, null);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent arg2) {
				// Consuming the back key means back never closes this dialog.
				return keyCode == KeyEvent.KEYCODE_BACK;
			}
		});
		titleView = (TextView) view.findViewById(R.id.tv_md_title);
		contentView = (TextView) view.findViewById(R.id.tv_md_content);
		sureButton = (Button) view.findViewById(R.id.btn_md_dialog_sure);
		cancelButton = (Button) view.findViewById(R.id.btn_md_dialog_cancel);
		dividerLine = view.findViewById(R.id.divider_line);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams dialogParams = dialogWindow.getAttributes();
		dialogParams.gravity = Gravity.CENTER;
		dialogParams.dimAmount = 0.5f;
		// Stretches the window to full width, centred, and dims what lies behind it by half.
		dialogParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		dialogWindow.setAttributes(dialogParams);
		dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		// The handlers read type and params at click time, so they report the values assigned from
		// the config further down.
		sureButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The sure button always dismisses, whatever the config says about cancelling.
				dismiss();
				if (listener != null) {
					listener.onSure(type, params);
				}
			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (listener != null) {
					listener.onCancel(type);
				}
			}
		});
		Bundle bundle = getArguments();
		if (bundle != null) {
			DialogConfig config = (DialogConfig) bundle
					.getSerializable("keyObject");
			// A missing config falls back to a default DialogConfig, so the reads below use its
			// defaults.
			if (config == null) {
				config = new DialogConfig();
			}
			type = config.getType();
			params = config.getParams();
			// A colour or size of zero keeps the value set in the layout.
			if (config.getTitleColor() != 0)
				titleView.setTextColor(config.getTitleColor());
			if (config.getTitleSize() != 0)
				titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, config.getTitleSize());
			titleView.setText(config.getTitle());
			titleView.setVisibility(config.isShowTitle() ? View.VISIBLE : View.GONE);
			if (config.getContentColor() != 0)
				contentView.setTextColor(config.getContentColor());
			if (config.getContentSize() != 0)
				contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, config.getContentSize());
			contentView.setText(config.getContent());
			contentView.setGravity(config.isContentCenter() ? Gravity.CENTER_HORIZONTAL : Gravity.LEFT);
			if (config.getCancelText() != null)
				cancelButton.setText(config.getCancelText());
			if (config.getSureText() != null)
				sureButton.setText(config.getSureText());
			// With no cancel button the divider between the buttons is hidden as well.
			if (!config.isShowCancel()) {
				dividerLine.setVisibility(View.GONE);
			}
			cancelButton.setVisibility(config.isShowCancel() ? View.VISIBLE : View.GONE);
			// Picks the sure button's background selector according to whether the cancel button
			// shares the bottom row with it.
			sureButton.setBackgroundResource(config.isShowCancel() ?
					R.drawable.selector_btn_dialog_bottom_right :
					R.drawable.selector_btn_dialog_bottom_l_r);
		}
		return dialog;
	}

	/**
	 * normal show
	 */
	@Override
	public void show(FragmentManager manager, String tag) {
		Fragment fragment = manager.findFragmentByTag(tag);
		if (fragment == null || !fragment.isAdded()) {
			// 通过反射重置DialogFragment的内部显示状态
			try {
				// getSuperclass() is DialogFragment only when the runtime class is MaterialDialog
				// itself. For a subclass the lookup runs on MaterialDialog and finds no such
				// field, so the exception is printed and the fragment is still added.
				Field dismissed = getClass().getSuperclass().getDeclaredField(
						"mDismissed");
				Field shownByMe = getClass().getSuperclass().getDeclaredField(
						"mShownByMe");
				dismissed.setAccessible(true);
				shownByMe.setAccessible(true);
				dismissed.setBoolean(this, false);
				// Sets the flags the base show() sets, so DialogFragment's dismiss logic treats
				// the fragment as shown by itself.
				shownByMe.setBoolean(this, true);
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
			FragmentTransaction ft = manager.beginTransaction();
			ft.add(this, tag);
			// Does not throw after the host has saved its state, unlike commit(); the transaction
			// can then be lost when that state is restored.
			ft.commitAllowingStateLoss();
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
	}

	/**
	 * normal dismiss
	 */
	@Override
	public void dismiss() {
		// Lets dismissal run after state save without throwing.
		dismissAllowingStateLoss();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops the host listener once the fragment is destroyed.
		this.listener = null;
	}

}
