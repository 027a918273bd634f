/*
 * Runnable posted by MainWebView.loadUrl that loads a URL with extra headers.
 */
package com.tortavo.view;

import com.tortavo.MyApplication;
import com.tortavo.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

class UrlLoadTask implements Runnable {
    final MainWebView webView;
    final String url;

    UrlLoadTask(MainWebView mainWebView, String url) {
        this.webView = mainWebView;
        this.url = url;
    }

    @Override
    public void run() {
        LogUtils.d("MainWebView", "http url:" + this.url);
        Map<String, String> extraHeaders = new HashMap<>();
        extraHeaders.put("Referer", "no-referrer");
        extraHeaders.put("TJID", MyApplication.getChannelName(MyApplication.getInstance()));
        // mWebView is read when the task runs, so onDestroy must not run between the post and the
        // run.
        this.webView.mWebView.loadUrl(this.url, extraHeaders);
    }
}
