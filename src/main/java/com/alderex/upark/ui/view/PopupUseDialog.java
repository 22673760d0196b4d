/*
 * Builds a reusable prompt from the popup_dialog layout. Setters fill in the title, message, icon
 * and button labels. show() wraps the inflated view in a focusable PopupWindow centred on the
 * parent. One shared click handler closes the window, then runs the ok or cancel callback. The
 * PopupWindow is created on the first show and kept afterwards, so later shows reuse the same
 * window and its first size.
 */
package com.alderex.upark.ui.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alderex.upark.R;

/*
 * 通用提示弹出框
 */
public class PopupUseDialog {

	/**
	 * 按钮回调
	 */
	public interface DialogOnClickListener {
		void onClick(View v);
	}

	private View contentView;
	/**
	 * Stays null until the first show(), which fixes its size, so width and height passed to later
	 * show calls have no effect.
	 */
	private PopupWindow popupWindow;
	private TextView tvTitle;
	private TextView tvMsg;
	private ImageView imgIcon;
	private TextView tvOk;
	private TextView tvCancel;
	private DialogOnClickListener okListener;
	private DialogOnClickListener cancelListener;

	public PopupUseDialog(Context context) {
		contentView = LayoutInflater.from(context).inflate(R.layout.popup_dialog, null);
		tvTitle = (TextView) contentView.findViewById(R.id.dialog_title);
		tvMsg = (TextView) contentView.findViewById(R.id.dialog_msg);
		imgIcon = (ImageView) contentView.findViewById(R.id.dialog_icon);
		tvOk = (TextView) contentView.findViewById(R.id.ok_label);
		tvCancel = (TextView) contentView.findViewById(R.id.cancel_label);
		// Both button areas share one listener, which tells them apart by view id.
		contentView.findViewById(R.id.dialog_ok_layout).setOnClickListener(clickListener);
		contentView.findViewById(R.id.dialog_cancel_layout).setOnClickListener(clickListener);
	}

	public void setTitle(String title) {
		tvTitle.setText(title);
	}

	public void setMessage(String msg) {
		tvMsg.setText(msg);
	}

	public void setIcon(int resId) {
		imgIcon.setImageResource(resId);
	}

	/**
	 * listener runs after the dialog has closed; it may be null.
	 */
	public void setPositiveButton(String text, DialogOnClickListener listener) {
		tvOk.setText(text);
		okListener = listener;
	}

	/**
	 * listener runs after the dialog has closed; it may be null.
	 */
	public void setNegativeButton(String text, DialogOnClickListener listener) {
		tvCancel.setText(text);
		cancelListener = listener;
	}

	/**
	 * Shows the dialog centred in parent's window. width and height are PopupWindow sizes, so -1
	 * (MATCH_PARENT) fills the window and dims what is behind.
	 */
	public void show(View parent, int width, int height) {
		if (popupWindow == null) {
			// The last argument, true, makes the window focusable, so it takes touches and key
			// input such as back while open.
			popupWindow = new PopupWindow(contentView, width, height, true);
		}
		// Repeated show calls while the window is open do not show it a second time.
		if (!popupWindow.isShowing()) {
			popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
		}
	}

	public void dismiss() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Dismissing first means the callback sees the popup already closed and may show it
			// again.
			dismiss();
			// Any id other than the ok layout falls to the cancel listener.
			DialogOnClickListener listener = v.getId() == R.id.dialog_ok_layout ? okListener : cancelListener;
			if (listener != null) {
				listener.onClick(v);
			}
		}
	};
}
