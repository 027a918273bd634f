/*
 * Negative-button handler of the confirm dialog: it cancels the pending JsResult, so the page's
 * confirm call returns false.
 */
package com.tortavo.view;

import android.content.DialogInterface;
import android.webkit.JsResult;

class JsConfirmCancelListener implements DialogInterface.OnClickListener {
	
	final MyWebChromeClient chromeClient;
	final JsResult result;
	
	JsConfirmCancelListener(MyWebChromeClient chromeClient, JsResult result) {
		this.chromeClient = chromeClient;
		this.result = result;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		result.cancel();
	}

};
