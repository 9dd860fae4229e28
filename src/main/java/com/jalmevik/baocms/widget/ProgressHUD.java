/*
 * Holds at most one loading dialog in a static field. Showing a new dialog replaces the reference,
 * and dismissing always clears it, even when nothing was showing.
 */
package com.jalmevik.baocms.widget;

import android.app.ProgressDialog;
import android.content.Context;

public class ProgressHUD {

	private static ProgressDialog mDialog;

	public static void showLoadingMessage(Context context, String message, boolean cancelable) {
		mDialog = ProgressDialog.show(context, null, message, true, cancelable);
	}

	public static void dismissLoadingMessage() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		mDialog = null;
	}
}
