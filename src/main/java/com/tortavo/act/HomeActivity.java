/*
 * Hosts the page WebView, a title bar and a share button, and registers itself as the listener of
 * all three. onCreate records a launch URL in Constant.NOTIFYURL, gives the view its path rules,
 * starts fetching the share data and then loads the host page. Page events from MainWebView set
 * the title and show or hide the back and share buttons. Before every share call, setShareData
 * copies the current URL, the title and the page-supplied content onto the view, together with the
 * WeChat scene.
 */
package com.tortavo.act;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;

import cn.laibiji.bl.R;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tortavo.common.Constant;
import com.tortavo.error.StringFilter;
import com.tortavo.utils.RequestPermissionUtils;
import com.tortavo.utils.ShareUtils;
import com.tortavo.view.MainWebView;
import com.tortavo.view.TitleBarView;

/**
 * 首页: 标题栏, 分享按钮和加载服务端页面的WebView
 */
public class HomeActivity extends Activity implements TitleBarView.OnTitleBarClickListener,
        MainWebView.OnMainWebViewListener, DownloadListener {

    public static boolean loginHandled;

    public MainWebView webView;
    private TitleBarView titleBar;
    private View shareBtn;
    private String pageTitle;
    private String shareContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // The intent's data URL is stored before the host page loads; HomeActivityTest shows that
        // it opens once, after the first page finishes, and that the field is then reset to "".
        if (getIntent().getData() != null) {
            Constant.NOTIFYURL = getIntent().getDataString();
        }
        titleBar = findViewById(R.id.home_title_bar);
        shareBtn = findViewById(R.id.home_share_btn);
        webView = findViewById(R.id.home_webview);

        webView.setContext(this);
        titleBar.setOnTitleBarClickListener(this);
        webView.setOnMainWebViewListener(this);
        // Both path lists come from array resources; StringFilter compares main paths exactly and
        // finds share paths as substrings of the URL.
        webView.initData(new StringFilter(getResources().getStringArray(R.array.main_page_paths),
                getResources().getStringArray(R.array.share_page_paths)));
        webView.setDownloadListener(this);
        // The row index of share_channels is passed as the channel, so that array's order must
        // match shareType 0 to 3 in ShareUtils.
        shareBtn.setOnClickListener(v -> new AlertDialog.Builder(this)
                .setItems(R.array.share_channels, (dialog, channel) -> ShareUtils.showShareDialog(this, channel, false, false))
                .show());

        // The share-list requests only start here and answer later, so a share dialog opened
        // before they arrive lists only the default row.
        ShareUtils.loadShareData(this);
        webView.initHostUrl(Constant.HOST_URL);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the page history while there is one; otherwise the default handling
        // runs, which finishes the activity, as HomeActivityTest checks.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
    }

    @Override
    protected void onDestroy() {
        webView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only a grant for request code 1 continues. build returns the same instance, which still
        // holds the URL from the earlier setUrl, so this second call passes the permission check
        // and starts that download; a denial does nothing.
        if (requestCode == RequestPermissionUtils.REQUEST_WRITE_PERMISSION && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            RequestPermissionUtils.build(this).requestWriterPermission();
        }
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        ShareUtils.showDownloadDialog(this, getString(R.string.download_file, url), url);
    }

    @Override
    public void OnTitleBarBack() {
        webView.goBack();
    }

    @Override
    public void OnTitleBarRefresh() {
        webView.refresh();
    }

    @Override
    public void OnIsShowBackBtn(boolean bool) {
        titleBar.setBackImgVisibility(bool);
    }

    @Override
    public void OnSetTitleText(String title) {
        pageTitle = title;
        titleBar.setTitleText(title);
    }

    @Override
    public void OnIsShowShareBtn(boolean bool) {
        shareBtn.setVisibility(bool ? View.VISIBLE : View.GONE);
    }

    /**
     * 页面(nativeApp.showShare)要求显示分享按钮, 在JS线程调用
     */
    @Override
    public void OnShowShareBtn(final String content) {
        // Called on the page's JS thread, so both the content and the visibility change are
        // applied on the UI thread, where setShareData later reads shareContent.
        runOnUiThread(() -> {
            shareContent = content;
            shareBtn.setVisibility(View.VISIBLE);
        });
    }

    public void shareOrFallback(String[] packages, boolean useDefault, int type) {
        setShareData(SendMessageToWX.Req.WXSceneSession);
        webView.shareFriend(packages, useDefault, type, false);
    }

    public void shareToJsApp(String[] packages, boolean useDefault, int type) {
        shareToCircle(packages, useDefault, type);
    }

    public void shareToCircle(String[] packages, boolean useDefault, int type) {
        setShareData(SendMessageToWX.Req.WXSceneTimeline);
        webView.shareReqCircle(packages, useDefault, type, false);
    }

    public void shareToDefaultCircleApp(String[] packages, boolean useDefault, int type) {
        setShareData(SendMessageToWX.Req.WXSceneTimeline);
        webView.shareNoReqCircle(packages, useDefault, type, false);
    }

    /**
     * 当前页面的分享数据
     */
    private void setShareData(int scene) {
        // The fields are filled right before each share call, so a share carries the URL current
        // at tap time. pageTitle is the last title given to OnSetTitleText, and shareContent stays
        // null if the page never asked for the share button.
        webView.shareUrl = webView.getCurrentUrl();
        webView.shareTitle = pageTitle;
        webView.shareContent = shareContent;
        webView.shareType = scene;
    }
}
