/*
 * Builds a bottom-anchored action sheet inside a plain Dialog, with an optional title, a list of
 * tappable text rows and a cancel row. Callers construct it, call build() to inflate the layout
 * and create the dialog, then chain setTitle, setCancelable, setCanceledOnTouchOutside and addItem
 * before calling show(). Every setter except addItem uses views or the dialog that build()
 * creates, so build() must run first. addItem only records SheetItem entries. Each show() turns
 * the recorded list into TextView rows, and a tap on a row passes its 1-based position to that
 * row's listener and then dismisses the sheet.
 */
package com.melrovel.library.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melrovel.library.R;
import com.melrovel.library.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * description: ActionSheet Style
 */
public class ActionSheetDialog {

	private Context context;
	private Dialog dialog;
	private TextView titleView;
	private TextView cancelView;
	private ScrollView scrollView;
	private LinearLayout contentLayout;
	/**
	 * 是否有标题
	 */
	private boolean hasTitle = false;
	/**
	 * Taken once in the constructor; its height caps the list area when there are many rows.
	 */
	private Display display;
	/**
	 * Stays null until the first addItem. Items only accumulate and are never removed, so every
	 * show() rebuilds rows from the whole list.
	 */
	private List<SheetItem> items;

	public ActionSheetDialog(Context context) {
		this.context = context;
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		this.display = windowManager.getDefaultDisplay();
	}

	public ActionSheetDialog build() {
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_actionsheet, null);
		// Makes the sheet span the full screen width.
		view.setMinimumWidth(ScreenUtils.getScreenWidth(context));
		scrollView = (ScrollView) view.findViewById(R.id.sLayout_content);
		contentLayout = (LinearLayout) view.findViewById(R.id.lLayout_content);
		titleView = (TextView) view.findViewById(R.id.txt_title);
		cancelView = (TextView) view.findViewById(R.id.txt_cancel);
		cancelView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The cancel row only closes the sheet; no item listener is called.
				dialog.dismiss();
			}
		});

		dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
		dialog.setContentView(view);
		Window dialogWindow = dialog.getWindow();
		// Anchors the window to the bottom edge, centred horizontally.
		dialogWindow.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
		return this;
	}

	public ActionSheetDialog setTitle(String title) {
		hasTitle = true;
		titleView.setVisibility(View.VISIBLE);
		titleView.setText(title);
		return this;
	}

	public ActionSheetDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	/**
	 * @param item 条目内容
	 * @return this
	 */
	public ActionSheetDialog addItem(String item, OnItemClickListener listener) {
		// Rows added without a colour use Black.
		addItem(item, SheetColor.Black, listener);
		return this;
	}

	/**
	 * @param item  条目内容
	 * @param color 条目字体颜色
	 * @return this
	 */
	public ActionSheetDialog addItem(String item, SheetColor color, OnItemClickListener listener) {
		if (items == null) {
			items = new ArrayList<SheetItem>();
		}
		items.add(new SheetItem(item, color, listener));
		return this;
	}

	/**
	 * 动态添加条目
	 */
	private void addItemViews() {
		// With no items, show() presents only the title area and the cancel row.
		if (items != null && items.size() > 0) {
			// 设置ScrollView高度
			int itemNum = items.size();
			// Seven or more rows fix the scroll area at half the display height, so the list
			// scrolls instead of growing. For example, a 1920 px display gives 960 px. Fewer rows
			// keep the layout's own height.
			if (itemNum >= 7) {
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) scrollView.getLayoutParams();
				params.height = display.getHeight() / 2;
				scrollView.setLayoutParams(params);
			}
			// 遍历添加条目
			for (int i = 1; i <= itemNum; i++) {
				SheetItem sheetItem = items.get(i - 1);
				String item = sheetItem.text;
				SheetColor color = sheetItem.color;
				final OnItemClickListener listener = sheetItem.listener;
				TextView textView = new TextView(context);
				textView.setText(item);
				textView.setTextSize(16);
				// With no title, the first row is the top of the sheet, so it gets the drawable
				// background instead of plain white.
				if (i == 1 && !hasTitle) {
					textView.setBackgroundResource(R.drawable.shape_bg_cor8800_fff);
				} else {
					textView.setBackgroundColor(Color.WHITE);
				}
				textView.setGravity(Gravity.CENTER);
				// A null colour falls back to Black's hex string.
				if (color == null) {
					textView.setTextColor(Color.parseColor(SheetColor.Black.getName()));
				} else {
					textView.setTextColor(Color.parseColor(color.getName()));
				}
				// 条目高度 58dp
				float density = context.getResources().getDisplayMetrics().density;
				// Converts 58dp to pixels, rounding to the nearest value: at density 3.0, 58 * 3.0
				// + 0.5 = 174.5, which the cast turns into 174 px.
				int height = (int) (58 * density + 0.5f);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, height);
				textView.setLayoutParams(lp);
				// Copied into a final local so the click listener captures this row's 1-based
				// position.
				final int position = i;
				textView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The item listener runs before the sheet is dismissed.
						listener.onItemClick(position);
						dialog.dismiss();
					}
				});
				contentLayout.addView(textView);
			}
		}
	}

	public void show() {
		// Clearing first stops repeated show() calls from appending the same rows again.
		contentLayout.removeAllViews();
		addItemViews();
		dialog.show();
	}

	/**
	 * 条目
	 */
	public class SheetItem {
		String text;
		SheetColor color;
		OnItemClickListener listener;

		public SheetItem(String text, SheetColor color,
		                 OnItemClickListener listener) {
			this.text = text;
			this.color = color;
			this.listener = listener;
		}
	}

	/**
	 * 字体颜色
	 */
	public enum SheetColor {
		/**
		 * Each constant holds a hex colour string that Color.parseColor reads when rows are built.
		 */
		Black("#333333"), Red("#E02020"), Gray("#999999");

		private String name;

		private SheetColor(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}

		/**
		 * Changes the string on the shared enum constant, so the change applies to every sheet
		 * that uses that colour from then on.
		 */
		public void setName(String name) {
			this.name = name;
		}
	}

	public interface OnItemClickListener {
		void onItemClick(int position);
	}

}
