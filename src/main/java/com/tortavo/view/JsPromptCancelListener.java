/*
 * Negative-button handler of the prompt dialog: it cancels the pending JsPromptResult, so the
 * page's prompt call returns null.
 */
package com.tortavo.view;

import android.content.DialogInterface;
import android.webkit.JsPromptResult;

class JsPromptCancelListener implements DialogInterface.OnClickListener {
	
	final MyWebChromeClient chromeClient;
	final JsPromptResult result;
	
	JsPromptCancelListener(MyWebChromeClient chromeClient, JsPromptResult result) {
		this.chromeClient = chromeClient;
		this.result = result;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		result.cancel();
	}

};
