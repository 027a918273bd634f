/*
 * A dismissal follows a button click and a cancel alike, so by the time this runs the other
 * listeners have already answered the JsResult, and this one leaves it untouched.
 */
package com.tortavo.view;

import android.content.DialogInterface;

import com.tortavo.utils.LogUtils;

class JsConfirmDismissListener implements DialogInterface.OnDismissListener {
	
	final MyWebChromeClient chromeClient;
	
	JsConfirmDismissListener(MyWebChromeClient chromeClient) {
		this.chromeClient = chromeClient;
	}
	
	/**
	 * Only logs the dismissal; the buttons and the cancel callback answer the JsResult.
	 */
	@Override
	public void onDismiss(DialogInterface dialog) {
		LogUtils.v(MyWebChromeClient.LOG_TAG, "confirm dialog dismissed");
	}

};
