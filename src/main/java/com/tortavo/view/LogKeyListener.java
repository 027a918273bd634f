/*
 * Logs each key event a dialog receives under the chrome client's log tag.
 */
package com.tortavo.view;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.tortavo.utils.LogUtils;

class LogKeyListener implements DialogInterface.OnKeyListener {
	
	final MyWebChromeClient chromeClient;
	
	
	
	LogKeyListener(MyWebChromeClient chromeClient) {
		this.chromeClient = chromeClient;
	}
	
	

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		LogUtils.v(MyWebChromeClient.LOG_TAG, "keyCode==" + keyCode + "event=" + event);
		// Returning false leaves the event unconsumed, so the dialog still handles it.
		return false;
	}

};
