/*
 * An AlertDialog subclass that builds and shows two other kinds of dialog instead of showing
 * itself. showView wraps a given View in a new centered dialog and keeps it for dismissViewDialog.
 * showAlert builds a dialog with a title, a message and up to two buttons. Each call replaces the
 * stored reference, so dismissViewDialog reaches only the latest view dialog.
 */
package com.dralelia.android.customControls;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public class MessageDialog extends AlertDialog {

	private Context context;

	private AlertDialog viewDialog;
	private AlertDialog messageDialog;

	private AlertDialog.Builder builder;

	public MessageDialog(Context context) {
		super(context);
		this.context = context;
	}

	public void dismissViewDialog() {
		if (viewDialog != null) {
			viewDialog.dismiss();
		}
	}

	public void showView(View view) {
		// 这里只是做普通的dialog使用，可根据业务需求进行修改
		viewDialog = new AlertDialog.Builder(context).create();
		viewDialog.setCanceledOnTouchOutside(false);
		// Shown before the view is added, because AlertDialog sets up its own content when first
		// shown and a view added earlier would be lost.
		viewDialog.show();
		Window window = viewDialog.getWindow();
		window.setGravity(Gravity.CENTER);
		window.addContentView(view, new ViewGroup.LayoutParams(
				 ViewGroup.LayoutParams.MATCH_PARENT,
				   ViewGroup.LayoutParams.MATCH_PARENT));
		// 为了当inputMethod出现时dialog的高度不变
		window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
	}

	public void showAlert(String title, String msg,
						  boolean btn1show,boolean btn2show,
						  String btn1text,String btn2text,
						  final boolean isPosition
						  ) {
		builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(msg);
		// Either button dismisses the dialog. If both are hidden, only back can close it, since
		// outside touches are turned off.
		if (btn1show) {
			builder.setPositiveButton(btn1text, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					if (isPosition) {

					}else {

					}
				}
			});
		}
		if (btn2show) {
			builder.setNegativeButton(btn2text, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
		}

		messageDialog = builder.create();
		messageDialog.setCanceledOnTouchOutside(false);
		messageDialog.show();
	}

	DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {

		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			// Returning true consumes search and back so they are never handled by the dialog;
			// every other key returns false and gets default handling.
			switch (keyCode) {
			case KeyEvent.KEYCODE_SEARCH:
				return true;
			case KeyEvent.KEYCODE_BACK:
				return true;
			default:
				return false;
			}
		}
	};
}
