/*
 * Confirm/cancel dialog fragment whose title, content, button texts, colours and behaviour come
 * from a DialogConfig passed in the fragment arguments. onAttach picks the OnSureCancelListener:
 * the parent fragment when nested, otherwise the host context. onCreateDialog builds the window
 * and applies the config. The button handlers report the config's type and params back through
 * that listener. show and dismiss use transactions that allow state loss, so they can run after
 * the host has saved its state.
 */
package com.melrovel.library.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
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

public class Material2Dialog extends BaseDialogFragment {

	private Dialog materialDialog;
	private TextView titleView;
	private TextView contentView;
	private Button sureButton;
	private Button cancelButton;
	private OnSureCancelListener listener;
	/**
	 * Copied from the config and passed back in onSure and onCancel, so the host can tell which
	 * dialog answered.
	 */
	private int type; // 对话框类型
	private String params; // 参数
	private DialogConfig config;

	/**
	 * The config is stored in the arguments under "keyObject" and read back in onCreateDialog.
	 */
	public static Material2Dialog newInstance(DialogConfig config) {
		Bundle args = new Bundle();
		args.putSerializable("keyObject", config);
		Material2Dialog fragment = new Material2Dialog();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		try {
			if (getParentFragment() != null) {
				listener = (OnSureCancelListener) getParentFragment();
			} else {
				// When the fragment is not nested, the host context itself must implement the
				// listener.
				listener = (OnSureCancelListener) context;
			}
		} catch (ClassCastException e) {
			// A failed cast is only logged and listener stays null, so button clicks then run
			// without any callback.
			LogUtils.error(context.toString() + " must implement OnSureCancelListener");
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		materialDialog = new Dialog(getActivity(), R.style.MaterialDialogStyle);
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.dialog_material2, null, false);
		materialDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		materialDialog.setContentView(view);
		materialDialog.setCanceledOnTouchOutside(false);
		materialDialog.setCancelable(false);
		materialDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent arg2) {
				// Returning true for the back key consumes it before the Dialog's own handling, so
				// back never closes this dialog, even when setCancelable(true) is applied below.
				return keyCode == KeyEvent.KEYCODE_BACK;
			}
		});
		titleView = (TextView) view.findViewById(R.id.tv_md2_title);
		contentView = (TextView) view.findViewById(R.id.tv_md2_content);
		sureButton = (Button) view.findViewById(R.id.btn_md2_dialog_sure);
		cancelButton = (Button) view.findViewById(R.id.btn_md2_dialog_cancel);
		Window dialogWindow = materialDialog.getWindow();
		dialogWindow.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams dialogParams = dialogWindow.getAttributes();
		dialogParams.gravity = Gravity.CENTER;
		dialogParams.dimAmount = 0.5f;
		// Gives a full-width, centred window with the content behind it dimmed by half.
		dialogParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		dialogWindow.setAttributes(dialogParams);
		dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		Bundle bundle = getArguments();
		if (bundle != null) {
			config = (DialogConfig) bundle.getSerializable("keyObject");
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
			materialDialog.setCancelable(config.isCancelAble());
			cancelButton.setVisibility(config.isShowCancel() ? View.VISIBLE : View.GONE);
			// 按钮点击状态
			sureButton.setClickable(config.isSureBtnClickable());
			// The colour string is parsed when the dialog is created; Color.parseColor throws if
			// the string cannot be parsed.
			sureButton.setTextColor(Color.parseColor(config.getSureBtnColor()));
		}

		sureButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When isCancelAble() is false, a tap calls onSure but leaves the dialog showing,
				// so the host has to dismiss it. With no arguments, config is null and the tap
				// dismisses.
				if (config == null || config.isCancelAble())
					dismiss();
				if (listener != null) {
					listener.onSure(type, params);
				}
			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel always dismisses before reporting onCancel.
				dismiss();
				if (listener != null) {
					listener.onCancel(type);
				}
			}
		});
		return materialDialog;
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
				// The fields are looked up on DialogFragment. If a lookup fails, the
				// exception is only printed and the fragment is still added.
				Field dismissed = DialogFragment.class.getDeclaredField(
						"mDismissed");
				Field shownByMe = DialogFragment.class.getDeclaredField(
						"mShownByMe");
				dismissed.setAccessible(true);
				shownByMe.setAccessible(true);
				// Sets the same two flags the base show() sets, so DialogFragment's dismiss logic
				// treats the fragment as shown by itself.
				dismissed.setBoolean(this, false);
				shownByMe.setBoolean(this, true);
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
			FragmentTransaction ft = manager.beginTransaction();
			ft.add(this, tag);
			// Unlike commit(), this does not throw IllegalStateException after the host has saved
			// its state; the transaction can then be lost when that state is restored.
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

	/**
	 * destroy
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops the host listener once the fragment is destroyed.
		this.listener = null;
	}

}
