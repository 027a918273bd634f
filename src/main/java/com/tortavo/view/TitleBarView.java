/*
 * A title bar that inflates a back icon, a title text and a refresh text from a layout. Clicks on
 * the back icon and the refresh text are handled by listener objects built with this view, which
 * reach the package-private mOnTitleBarClickListener. setTitleText and setBackImgVisibility let
 * the host update the bar, and isBackBtnShow reports whether the back icon is currently visible.
 */
package com.tortavo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.laibiji.bl.R;

/**
 * @desription 自定义自己的标题栏
 */

public class TitleBarView extends LinearLayout {

	public interface OnTitleBarClickListener {
		void OnTitleBarBack();

		void OnTitleBarRefresh();
	}

	private ImageView mImgBack;
	private TextView mTvTitle;
	private TextView mTvRefresh;

	/**
	 * Package-private so the click listeners can read it; it may still be null when a click
	 * arrives.
	 */
	OnTitleBarClickListener mOnTitleBarClickListener;

	public TitleBarView(Context context) {
		super(context);
		initView(context);
	}

	public TitleBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public TitleBarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context mContext) {
		LayoutInflater.from(mContext).inflate(R.layout.view_title_bar, this);
		mImgBack = this.findViewById(R.id.title_bar_back);
		mImgBack.setOnClickListener(new TitleBarBackListener(this));
		mTvTitle = this.findViewById(R.id.title_bar_text);
		mTvRefresh = this.findViewById(R.id.title_bar_refresh);
		mTvRefresh.setOnClickListener(new TitleBarRefreshListener(this));
	}

	public boolean isBackBtnShow() {
		return mImgBack.getVisibility() == View.VISIBLE;
	}

	public void setBackImgVisibility(boolean enabled) {
		// GONE rather than INVISIBLE, so the layout closes the space the icon used.
		mImgBack.setVisibility(enabled ? View.VISIBLE : View.GONE);
	}

	public void setOnTitleBarClickListener(OnTitleBarClickListener mOnTitleBarClickListener) {
		this.mOnTitleBarClickListener = mOnTitleBarClickListener;
	}

	public void setTitleText(String title) {
		mTvTitle.setText(title);
	}
}
