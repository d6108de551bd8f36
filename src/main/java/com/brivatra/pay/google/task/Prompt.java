/*
 * Keeps one progress dialog per pay screen, created lazily and reused, plus a blocking message
 * dialog whose only button closes the screen.
 */
package com.brivatra.pay.google.task;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import com.brivatra.consts.Common;
import com.brivatra.utils.DialogUtil;

/**
 * Dialogs of the pay screen: a progress dialog while a purchase is verified, and a message that
 * closes the screen.
 */
public class Prompt {

	private Activity activity;
	private Dialog progressDialog;

	public Prompt(Activity activity) {
		this.activity = activity;
	}

	public void showProgressDialog() {
		if (progressDialog == null) {
			// Built once and shown again on later calls, so repeated verifications share one
			// dialog.
			progressDialog = DialogUtil.createDialog(activity, Common.DO_NOT_CANCEL);
		}
		progressDialog.show();
	}

	public void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Shows the message; its OK button closes the pay screen.
	 */
	public void complainCloseAct(String message) {
		// The progress dialog goes first so it cannot stay on top of the message.
		dismissProgressDialog();
		// A screen that is already closing gets no message.
		if (activity.isFinishing()) {
			return;
		}
		new AlertDialog.Builder(activity).setMessage(message).setCancelable(false)
				.setPositiveButton(Common.OK, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						activity.finish();
					}
				}).show();
	}
}
