/*
 * Keeps at most one non-cancelable message dialog through a single static instance, and offers a
 * short-toast helper.
 */
package com.sytebex.www.yangguangxinfang.jiangxi.util;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.Toast;

// 请求期间的加载对话框，全应用一个
public class ShowLoadDialog {
	private static final ShowLoadDialog instance = new ShowLoadDialog();
	private AlertDialog dialog;

	public static ShowLoadDialog getInstance() {
		return instance;
	}

	public void showActivityAnimation(Context context, String message) {
		// Any earlier dialog is closed first, so a second call replaces the first dialog instead
		// of stacking on it.
		dismiss();
		dialog = new AlertDialog.Builder(context).setMessage(message).setCancelable(false).show();
	}

	public void dismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		// Cleared even when the dialog is not showing, so dismiss can be called repeatedly.
		dialog = null;
	}

	public static void showFailToast(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
}
