/*
 * Hosts a WebView and a progress bar inflated from a layout, turns on JavaScript, and registers
 * itself as the "nativeApp" bridge so page script can call showShare, share, wxLogin and shareImg.
 * PageWebViewClient reports each page start and finish back to this view, which then asks the
 * StringFilter given to initData whether to show the back and share buttons and tells the
 * OnMainWebViewListener. Share calls first store their arguments in the public share fields, then
 * pick a package list through ShareUtils and start a share thread that is handed this view. The
 * constructor installs a chrome client before any listener exists, so setOnMainWebViewListener
 * must run for titles to reach it. setContext must run before any share call, because mContext is
 * passed to ShareUtils.
 */
package com.tortavo.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.laibiji.bl.R;

import catalog.WeChatShareSender;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tortavo.MyApplication;
import com.tortavo.act.HomeActivity;
import com.tortavo.error.StringFilter;
import com.tortavo.utils.DownloadingException;
import com.tortavo.utils.LogUtils;
import com.tortavo.utils.ShareUtils;
import com.tortavo.utils.StringUtils;
import com.tortavo.utils.ToastUtils;
import com.tortavo.web.WebViewUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * @description 基于webView自定义WebView
 */
public class MainWebView extends FrameLayout {

	private static final String TAG = "MainWebView";

	public interface OnMainWebViewListener {
		void OnIsShowBackBtn(boolean bool);

		void OnSetTitleText(String title);

		void OnIsShowShareBtn(boolean bool);
        void OnShowShareBtn(String content);
	}

	/**
	 * Package-private so that PageWebViewClient and UrlLoadTask can reach them; set to null by
	 * onDestroy.
	 */
	WebView mWebView;
	ProgressBar mProgressBar;

	/**
	 * Null until setContext is called; unlike getContext(), it is never the constructor's context.
	 */
	private Context mContext;
	private WebSettings webSettings;

	/**
	 * Read directly by PageWebViewClient at page start and finish; may be null.
	 */
	OnMainWebViewListener mOnMainWebViewListener;
	/**
	 * Null until initData runs; while null, the back button follows plain history and the share
	 * button stays hidden.
	 */
	private StringFilter mSysConfigs;
	private int mainIndex;

    public String shareUrl;
    public String shareTitle;
    public String shareContent;
    public String sharePic;
    public int shareType;
    public String imageUrl;
    public int imageType;

	public MainWebView(Context context) {
		super(context);
		initView(context);
	}

	public MainWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public MainWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	/**
	 * 返回上一页面
	 */
	public void goBack() {
		// Hides the share button before leaving the page; onPageFinished decides again for the
		// page being returned to.
		if (mOnMainWebViewListener != null) {
			mOnMainWebViewListener.OnIsShowShareBtn(false);
		}
		mWebView.goBack();
	}

	/**
	 * 检查是否能够返回
	 */
	public void isCanGoBack() {
		// Without a listener there is nowhere to report to, so nothing is computed.
		if (mOnMainWebViewListener == null) {
			return;
		}
		if (mSysConfigs != null) {
			try {
				// The path is taken before the history check, so a current URL that fails to parse
				// ends the method without any callback.
				URL url = new URL(mWebView.getUrl());
				if (!canGoBack()) {
					mOnMainWebViewListener.OnIsShowBackBtn(false);
					return;
				}
				// Even with history, the back button is hidden when the filter accepts the current
				// path; for example, on a path the filter accepts, OnIsShowBackBtn(false) is sent
				// although goBack would still work.
				mOnMainWebViewListener.OnIsShowBackBtn(!mSysConfigs.accepts(url.getPath()));
			} catch (MalformedURLException e) {
				e.printStackTrace();
				return;
			}
			return;
		}
		mOnMainWebViewListener.OnIsShowBackBtn(canGoBack());
	}

	/**
	 * 检查是否显示分享按钮
	 */
	void isShowShareBtn(String url) {
		// With no filter loaded, the share button is always reported as hidden.
		if (mSysConfigs == null) {
			if (mOnMainWebViewListener != null) {
				mOnMainWebViewListener.OnIsShowShareBtn(false);
			}
		} else if (mOnMainWebViewListener != null) {
			mOnMainWebViewListener.OnIsShowShareBtn(mSysConfigs.acceptsShare(url));
		}
	}

	/**
	 * 是否可以返回前一页面
	 */
	public boolean canGoBack() {
		if (mWebView != null) {
			return mWebView.canGoBack();
		} else {
			return false;
		}
	}

	/**
	 * 重新加载当前页面
	 */
	public void refresh() {
		// Empty or null means nothing has loaded yet, so there is nothing to reload.
		if (StringUtils.isEmpty(mWebView.getUrl())) {
			return;
		} else {
			LogUtils.d(TAG, "refresh url：" + mWebView.getUrl());
			mWebView.reload();
		}
	}

	/**
	 * 获取当前页面的URL
	 */
	public String getCurrentUrl() {
		return mWebView.getUrl();
	}

	/**
	 * 获取WebView的UA
	 */
	public String getUA() {
		return webSettings.getUserAgentString();
	}

	public void requestWebFocus() {
		mWebView.requestFocus();
	}

	public void initHostUrl(String hostUrl) {
		loadUrl(hostUrl);
	}

	public void initData(StringFilter mSysConfigs) {
		this.mSysConfigs = mSysConfigs;
	}

	public void setOnMainWebViewListener(OnMainWebViewListener mOnMainWebViewListener) {
		// The chrome client keeps the listener it was built with, so a new client is needed for it
		// to see this one.
		this.mOnMainWebViewListener = mOnMainWebViewListener;
		// 标题回调需要使用新的监听器
		if (mWebView != null) {
			mWebView.setWebChromeClient(new MyWebChromeClient(mProgressBar, mOnMainWebViewListener));
		}
	}

	public void setDownloadListener(DownloadListener listener) {
		mWebView.setDownloadListener(listener);
	}

	/**
	 * After this call mWebView is null; canGoBack and loadUrl check for that, while the other
	 * methods that use it need onDestroy not to have run yet.
	 */
	public void onDestroy() {
		if (mWebView != null) {
			mWebView.destroy();
			mWebView = null;
		}
	}

	public void onPause() {
		// WebView.onPause and onResume became public in API 11, hence the version check.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			mWebView.onPause();
		}
	}

	public void onResume() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			mWebView.onResume();
		}
	}

	public void setContext(HomeActivity context) {
		this.mContext = context;
	}

	/**
	 * 生成带时间戳的事务标识
	 */
	final String buildTransaction(final String type) {
		// Appends the current millisecond time to the type, so "img" at time 12345 gives
		// "img12345"; a null type gives just the digits.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

	private void goShareImage(String[] shareApplication) {
		new WeChatImageShareThread(this, shareApplication).start();
	}

	public void goShareUrl(String[] shareApplication) {
		new WeChatWebpageShareThread(this, shareApplication).start();
	}

	private void initView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.layout_main_webview, this);
		// Views must be found and settings applied before initListener attaches the clients to
		// mWebView.
		initView();
		initListener();

	}

	private void initListener() {
		mWebView.setWebViewClient(new PageWebViewClient(this));
		mWebView.setWebChromeClient(new MyWebChromeClient(mProgressBar, mOnMainWebViewListener));
	}

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	private void initView() {
		mWebView = this.findViewById(R.id.layout_main_webview);
		mProgressBar = this.findViewById(R.id.webview_progressBar);
		webSettings = mWebView.getSettings();

		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		// Exposes every @JavascriptInterface method of this view to page script under the name
		// nativeApp.
		mWebView.addJavascriptInterface(this, "nativeApp");

		// 设置内置的缩放控件
		webSettings.setBuiltInZoomControls(false);
		// 是否支持缩放。若为false，则该WebView不可缩放
		webSettings.setSupportZoom(false);
		// 隐藏原生的缩放控件
		webSettings.setDisplayZoomControls(false);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			/*
			 * MIXED_CONTENT_ALWAYS_ALLOW: 允许从任何来源加载内容，即使起源是不安全的；
			 * MIXED_CONTENT_NEVER_ALLOW: 不允许Https加载Http的内容，即不允许从安全的起源去加载一个不安全的资源；
			 * MIXED_CONTENT_COMPATIBILITY_MODE: 当涉及到混合式内容时，WebView 会尝试去兼容最新Web浏览器的风格。
			 */
			webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);// 设置加载http图片
		}
		webSettings.setLoadWithOverviewMode(true);// 将图片调整到适合webView的大小
		webSettings.setUseWideViewPort(true);
		// Runs last so the suffix is added after all other settings are in place.
		WebViewUtils.appendUserAgent(mWebView); // 给UA加后缀
	}

	/**
	 * 加载URL在webView上
	 */
	public void loadUrl(String url) {
		// Null or empty URLs and calls after onDestroy are dropped silently.
		if (mWebView != null && !StringUtils.isEmpty(url)) {
			// Bridge methods run on a WebView background thread, not the UI thread, so the load is
			// posted to run on the view's own thread.
			mWebView.post(new UrlLoadTask(this, url));
		}
	}

	/**
	 * Called from page script; mOnMainWebViewListener must be set first, since it is used without
	 * a null check.
	 */
	@JavascriptInterface
	public void showShare(String content) {
		mOnMainWebViewListener.OnShowShareBtn(content);
	}

	@JavascriptInterface
	public void share(String url, String title, String content, String pic, int type) {
		this.shareUrl = url;
		this.shareTitle = title;
		this.shareContent = content;
		this.sharePic = pic;
		this.shareType = type;
        // Type 0 goes to the friend path, and any other value goes to the circle path; a
        // DownloadingException from the install checks is printed and no share starts.
        try {
            if (this.shareType == 0) {
                shareFriend(ShareUtils.checkFriendInstall(-2, mContext, true, false), true, 0, false);
            } else {
                shareNoReqCircle(ShareUtils.checkReqCircleInstall(-2, mContext, true, false), false, 1, false);
			}
		} catch (DownloadingException e) {
			e.printStackTrace();
		}
	}

	@JavascriptInterface
	public void wxLogin() {
		// Shows a toast and sends nothing when the com.tencent.mm package is absent.
		if (!WeChatShareSender.isPackageInstalled("com.tencent.mm", MyApplication.getInstance())) {
			Toast.makeText(MyApplication.getInstance(), "请先安装微信", Toast.LENGTH_SHORT).show();
		} else {
			SendAuth.Req req = new SendAuth.Req();
			req.scope = "snsapi_userinfo";
			// The package name is sent as the request state along with the requested scope.
			req.state = MyApplication.getInstance().getPackageName();
			MyApplication.wxApi.sendReq(req);
            // Reset after sending, so that HomeActivity sees the login response as not yet
            // handled.
            HomeActivity.loginHandled = false;
        }
	}

	@JavascriptInterface
	public void shareImg(String url, int type) {
		this.imageUrl = url;
		this.imageType = type;
		String[] channel;
		// Type 1 tries the circle package list and then the default list for that type; any other
		// type tries the reverse-order list for type 0 and then the default list for imageType. A
		// toast is shown only when both lookups return null.
		if (type == 1) {
			channel = ShareUtils.getCircleNoReqPackage(mContext);
			if (channel != null) {
				goShareImage(channel);
			} else {
				channel = ShareUtils.getDefaultApplication(mContext, imageType);
				if (channel != null) {
					goShareImage(channel);
				} else {
					ToastUtils.showToast("请安装" + ShareUtils.getQuanStringName() + "中的一个应用作为分享源.");
				}
			}
		} else {
			channel = ShareUtils.getDefaultApplicationDaoXu(getContext(), 0);
			if (channel != null) {
				goShareImage(channel);
			} else {
				channel  = ShareUtils.getDefaultApplication(mContext, imageType);
				if (channel != null) {
					goShareImage(channel);
				} else {
					ToastUtils.showToast("请安装" + ShareUtils.getQunStringName() + "中的一个应用作为分享源,以解决朋友圈分享不可见问题.");
				}
			}
		}
	}

	public byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		try {
			// PNG is lossless, so the quality argument of 100 has no effect on the output.
			bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
			// Recycling happens only after compression, since the bytes must be taken from the
			// bitmap first.
			if (needRecycle) {
				bmp.recycle();
			}
			return output.toByteArray();
		} catch (Exception e) {
			// 压缩失败时改用默认图片
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.umeng_socialize_fav);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
			if (needRecycle) {
				bitmap.recycle();
			}
			return output.toByteArray();
		} finally {
			try {
				// Closing a ByteArrayOutputStream does not discard the bytes already returned.
				output.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 分享到朋友圈，未指定应用时使用默认应用
	 * 
	 * @param packages
	 *            分享目标APP的包名列表
	 * @param shareType
	 *            分享类型
	 * @param shareImage
	 *            是否是发送图片
	 */
	public void shareNoReqCircle(String[] packages, boolean useDefault, int shareType, boolean shareImage) {
		// A non-null list is used as given; null falls back to the default list for shareType, and
		// if that is also null a toast is shown and nothing is shared.
		String[] packageLists = packages;
		if (packages == null) {
			packageLists = ShareUtils.getDefaultApplication(mContext, shareType);
			if (packageLists == null) {
				ToastUtils.showToast("未安装分享源,请安装" + ShareUtils.getQuanStringName() + "中的一个应用去分享.");
				return;
			} else {
				if (shareImage) {
					goShareImage(packageLists);
				} else {
					goShareUrl(packageLists);
				}
			}
		} else {
			if (shareImage) {
				goShareImage(packageLists);
			} else {
				goShareUrl(packageLists);
			}
		}
	}

	/**
	 * 指定应用分享到朋友圈，未指定应用时交给 shareNoReqCircle 处理
	 */
	public void shareReqCircle(String[] packages, boolean useDefault, int type, boolean shareImage) {
		String[] packageLists = packages;
		// Only the null case is passed on, so shareNoReqCircle's default lookup and toast apply.
		if (packages == null) {
			shareNoReqCircle(packages, useDefault, type, shareImage);
		} else {
			if (shareImage) {
				goShareImage(packageLists);
			} else {
				goShareUrl(packageLists);
			}
		}
	}

	/**
	 * 指定应用分享到朋友，未指定应用时使用默认应用
	 * 
	 * @param packages
	 *            指定应用的包名
	 * @param shareImage
	 *            是否是发送图片
	 */
	public void shareFriend(String[] packages, boolean useDefault, int shareType, boolean shareImage) {
		String[] packageLists = packages;
		if (packages != null) {
			if (shareImage) {
				goShareImage(packageLists);
			} else {
				goShareUrl(packageLists);
			}
		} else {
			// The default lookup always uses type 0 here, whatever shareType was passed in.
			packageLists = ShareUtils.getDefaultApplication(mContext, 0);
			if (packageLists == null) {
				ToastUtils.showToast("未安装分享源,请安装" + ShareUtils.getQunStringName() + "中的一个应用去分享.");
			} else {
				if (shareImage) {
					goShareImage(packageLists);
				} else {
					goShareUrl(packageLists);
				}
			}
		}
	}
}
