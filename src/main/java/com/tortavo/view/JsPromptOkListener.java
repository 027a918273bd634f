/*
 * Positive-button handler of the prompt dialog: it reads the EditText only at click time and
 * confirms the JsPromptResult with that text, which the page's prompt call then returns.
 */
package com.tortavo.view;

import android.content.DialogInterface;
import android.webkit.JsPromptResult;
import android.widget.EditText;

class JsPromptOkListener implements DialogInterface.OnClickListener {
	
	final MyWebChromeClient chromeClient;
	final JsPromptResult result;
	final EditText text;
	
	JsPromptOkListener(MyWebChromeClient chromeClient, JsPromptResult result, EditText text) {
		this.chromeClient = chromeClient;
		this.result = result;
		this.text = text;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		result.confirm(text.getText().toString());
	}

};
