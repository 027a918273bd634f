package com.tortavo.view;

import android.support.v7.app.l;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ProgressBar;

import cn.laibiji.bl.R;

import com.tortavo.utils.LogUtils;

public class MyWebChromeClient extends WebChromeClient {
	private ProgressBar mProgressBar;
	private MainWebView.OnMainWebViewListener mainWebViewListener;

	public MyWebChromeClient(ProgressBar progressbar, MainWebView.OnMainWebViewListener mainWebViewListener) {
		this.mProgressBar = progressbar;
		this.mainWebViewListener = mainWebViewListener;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		super.onProgressChanged(view, newProgress);
		LogUtils.d(LOG_TAG, "newProgress" + newProgress + " url=" + view.getUrl());
		if (mProgressBar.getVisibility() == View.GONE) {
			mProgressBar.setVisibility(View.VISIBLE);
		}
		mProgressBar.setProgress(newProgress);
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		super.onReceivedTitle(view, title);
		if(mainWebViewListener != null) {
			mainWebViewListener.OnSetTitleText(title);
		}
	}

	// alert dialog
	@Override
	public boolean onJsAlert(WebView webView, String url, String message, final JsResult result) {
		l.a_2 builder = new l.a_2(webView.getContext());
		builder.a(R.string.alert_title);
		builder.a(message);
		builder.b(R.string.ok, null);
		builder.a(new JsAlertKeyListener(this));
		builder.a(false);
		builder.a().show();
		result.confirm();
		return true;
	}

	// OK/Cancel dialog
	@Override
	public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
		l.a_2 builder = new l.a_2(view.getContext());
		builder.a(R.string.confirm_title);
		builder.a(message);
		builder.c(R.string.ok, new JsConfirmOkListener(this, result));
		builder.a(R.string.cancel, new JsConfirmCancelListener(this, result));
		builder.a(new JsConfirmCancelCallback(this, result));
		builder.a(new JsConfirmDismissListener(this));
		builder.a(false);
		builder.a().show();
		return true;
	}

	// prompt dialog
	@Override
	public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
		l.a_2 builder = new l.a_2(view.getContext());
		builder.b("修改备注");
		builder.a(message);

		final EditText text = new EditText(view.getContext());
		text.setSingleLine();
		text.setText(defaultValue);
		builder.b(text);

		builder.c("确定", new JsPromptOkListener(this, result, text));
		builder.b("取消", new JsPromptCancelListener(this, result));
		builder.a(new ConsumeKeyListener(this));
		builder.a(false);
		builder.a().show();
		return true;
	}

	final static String LOG_TAG = WebChromeClient.class.getName();

}
