/*
 * Answers the page's pending confirm with cancel when its dialog is cancelled by back or an
 * outside touch, so confirm returns false.
 */
package com.tortavo.view;

import android.content.DialogInterface;
import android.webkit.JsResult;

class JsConfirmCancelCallback implements DialogInterface.OnCancelListener {
	
	final MyWebChromeClient chromeClient;
	final JsResult result;
	
	JsConfirmCancelCallback(MyWebChromeClient chromeClient, JsResult result) {
		this.chromeClient = chromeClient;
		this.result = result;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		result.cancel();
	}

};
