/*
 * Reports every key event a dialog receives as handled, so none reach the dialog's default key
 * handling.
 */
package com.tortavo.view;

import android.content.DialogInterface;
import android.view.KeyEvent;

class ConsumeKeyListener implements DialogInterface.OnKeyListener {
	
	final MyWebChromeClient chromeClient;
	



	ConsumeKeyListener(MyWebChromeClient chromeClient) {
		this.chromeClient = chromeClient;
	}



	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		return true;
	}

};
