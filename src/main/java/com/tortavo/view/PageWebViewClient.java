/*
 * Decides where each navigation goes: some URL prefixes start other activities, prefixes on
 * ShareUtils.blackList are dropped, and everything else loads in the WebView. It hides the share
 * button when a page starts; when a page finishes it has MainWebView recompute the back and share
 * buttons, hides the progress bar, and loads any pending Constant.NOTIFYURL once. Image requests
 * whose URL contains a certain host are fetched directly through a URLConnection with an empty
 * Referer header instead of by the WebView.
 */
package com.tortavo.view;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.tortavo.MyApplication;
import com.tortavo.common.Constant;
import com.tortavo.utils.LogUtils;
import com.tortavo.utils.ShareUtils;
import com.tortavo.utils.StringUtils;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

class PageWebViewClient extends WebViewClient {
    final MainWebView webView;

    PageWebViewClient(MainWebView mainWebView) {
        this.webView = mainWebView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Intent intentqq;
        // Only this branch and the next fall through to the shared startActivity below; every
        // other branch returns on its own.
        if (url.startsWith("mqqopensdkapi://")) {
            intentqq = new Intent();
            LogUtils.d("openQQ", url);
            // The marker is six characters long, so i + 6 is the first character after it; for a
            // URL ending in the marker plus "abc", "abc" is appended to the fixed prefix.
            int i = url.indexOf("k%253D");
            if (i != -1) {
                url = "mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + url.substring(i + 6);
            }
            intentqq.setData(Uri.parse(url));
        } else if (url.startsWith("https://www.genwozhuan8.com")) {
            intentqq = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        } else if (url.startsWith("https://mp.weixin.qq.com/mp/profile_ext")) {
            // Opens the launcher activity of the com.tencent.mm package instead of loading the
            // page, and shows a toast if that activity is missing.
            try {
                Intent intent = new Intent(Intent.ACTION_MAIN);
                ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setComponent(cmp);
                MyApplication.getInstance().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(MyApplication.getInstance(), "检查到您手机没有安装微信，请安装后使用该功能", Toast.LENGTH_LONG).show();
            }
            return true;
        } else {
            // A URL that starts with any entry is swallowed by returning true, so it neither loads
            // nor opens anything.
            for (String string : ShareUtils.blackList) {
                if (url.startsWith(string)) {
                    return true;
                }
            }
            // False lets the WebView load the URL itself.
            return false;
        }
        // Needed because the activity is started from the application context and not from an
        // activity.
        intentqq.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MyApplication.getInstance().startActivity(intentqq);
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // Hidden at every page start, so a page the filter rejects never keeps a stale button.
        if (this.webView.mOnMainWebViewListener != null) {
            this.webView.mOnMainWebViewListener.OnIsShowShareBtn(false);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        this.webView.isCanGoBack();
        this.webView.isShowShareBtn(url);
        if (this.webView.mProgressBar.getVisibility() == View.VISIBLE) {
            this.webView.mProgressBar.setVisibility(View.GONE);
        }
        // Cleared right after posting the load, so the pending URL is loaded only once; the page
        // it loads does not trigger it again.
        if (!StringUtils.isEmpty(Constant.NOTIFYURL)) {
            this.webView.loadUrl(Constant.NOTIFYURL);
            Constant.NOTIFYURL = "";
        }
        LogUtils.d("MainWebView", "onPageFinished:" + url);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        // Only GET requests whose URL contains the host are handled here; on API 21 and newer this
        // overload is used instead of the string one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && request != null && request.getUrl() != null && request.getMethod().equalsIgnoreCase("get") && request.getUrl().toString().indexOf("mmbiz.qpic.cn") > -1) {
            try {
                URL mURL = new URL(request.getUrl().toString());
                LogUtils.d("MainWebView", "started url：" + mURL);
                URLConnection connection = mURL.openConnection();
                connection.setRequestProperty("Referer", "");
                // The "encoding" header is used as the charset; getInputStream performs the
                // request on the WebView's background loading thread.
                return new WebResourceResponse(connection.getContentType(), connection.getHeaderField("encoding"), connection.getInputStream());
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e2) {
                e2.printStackTrace();
            }
        }
        // Null, and also any caught failure, lets the WebView fetch the resource normally.
        return null;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // Has no method check, because the string overload gives only the URL.
        if (url.indexOf("mmbiz.qpic.cn") > -1) {
            try {
                URL mURL = new URL(url);
                LogUtils.d("MainWebView", "started url：" + url);
                URLConnection connection = mURL.openConnection();
                connection.setRequestProperty("Referer", "");
                return new WebResourceResponse(connection.getContentType(), connection.getHeaderField("encoding"), connection.getInputStream());
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e2) {
                e2.printStackTrace();
            }
        }
        return null;
    }
}
