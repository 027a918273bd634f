/*
 * Forwards a refresh click to the title bar's listener and drops it while none is set;
 * HomeActivity turns it into a page refresh.
 */
package com.tortavo.view;

import android.view.View;

class TitleBarRefreshListener implements View.OnClickListener {
	
	final TitleBarView titleBar;
	
	TitleBarRefreshListener(TitleBarView titleBar) {
		this.titleBar = titleBar;
	}
	
	@Override
	public void onClick(View v) {
		if (titleBar.mOnTitleBarClickListener != null) {
			titleBar.mOnTitleBarClickListener.OnTitleBarRefresh();
		}
	}

};
