/*
 * Routes page-load progress to the progress bar and page titles to the listener, and replaces the
 * JavaScript alert, confirm and prompt boxes with AlertDialogs. The listener is captured when the
 * client is built, which is why MainWebView builds a new client whenever its listener changes.
 * Returning true from each dialog hook tells the WebView this client takes care of the JsResult.
 */
package com.tortavo.view;

import android.app.AlertDialog;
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
		// Any progress event shows the bar again; PageWebViewClient hides it when a page finishes.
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
		AlertDialog.Builder builder = new AlertDialog.Builder(webView.getContext());
		builder.setTitle(R.string.alert_title);
		builder.setMessage(message);
		builder.setPositiveButton(R.string.ok, null);
		// The key listener receives key presses, since the dialog cannot be cancelled.
		builder.setOnKeyListener(new LogKeyListener(this));
		builder.setCancelable(false);
		builder.create().show();
		// The result is confirmed right after the dialog is shown, so the script continues without
		// waiting for the OK tap.
		result.confirm();
		return true;
	}

	// OK/Cancel dialog
	@Override
	public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
		AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
		builder.setTitle(R.string.confirm_title);
		builder.setMessage(message);
		// The result is handed to the OK, Cancel and cancel-callback listeners, which resolve the
		// script's pending confirm().
		builder.setPositiveButton(R.string.ok, new JsConfirmOkListener(this, result));
		builder.setNegativeButton(R.string.cancel, new JsConfirmCancelListener(this, result));
		builder.setOnCancelListener(new JsConfirmCancelCallback(this, result));
		builder.setOnDismissListener(new JsConfirmDismissListener(this));
		builder.setCancelable(false);
		builder.create().show();
		return true;
	}

	// prompt dialog
	@Override
	public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
		AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
		builder.setTitle("修改备注");
		builder.setMessage(message);

		// The single-line field starts with the script's default value and is passed to the OK
		// listener to read its text.
		final EditText text = new EditText(view.getContext());
		text.setSingleLine();
		text.setText(defaultValue);
		builder.setView(text);

		builder.setPositiveButton("确定", new JsPromptOkListener(this, result, text));
		builder.setNegativeButton("取消", new JsPromptCancelListener(this, result));
		builder.setOnKeyListener(new ConsumeKeyListener(this));
		builder.setCancelable(false);
		builder.create().show();
		return true;
	}

	/**
	 * Uses the framework class name, not this class, as the log tag.
	 */
	final static String LOG_TAG = WebChromeClient.class.getName();

}
