/*
 * Forwards a back-button click to the title bar's listener; the null check drops clicks made
 * before a listener is set.
 */
package com.tortavo.view;

import android.view.View;

class TitleBarBackListener implements View.OnClickListener {
	
	final TitleBarView titleBar;
	
	TitleBarBackListener(TitleBarView titleBar) {
		this.titleBar = titleBar;
	}
	
	@Override
	public void onClick(View v) {
		if (titleBar.mOnTitleBarClickListener != null) {
			titleBar.mOnTitleBarClickListener.OnTitleBarBack();
		}
	}

};
