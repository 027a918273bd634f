/*
 * Robolectric tests of HomeActivity's page handling; each test launches against a fresh local
 * server, and loadPage plays the engine's part so the activity's listeners run. They cover the
 * first load's URL, headers and user agent, and the title bar and share button across main and
 * share pages. They also cover back and refresh handling, and a launch-intent URL that opens
 * exactly once.
 */
package com.tortavo.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.laibiji.bl.R;

import com.tortavo.DeviceSetup;
import com.tortavo.common.Constant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    private HomeActivity activity;
    private WebView webView;

    @Before
    public void launch() throws Exception {
        activity = DeviceSetup.launch();
        webView = activity.findViewById(R.id.layout_main_webview);
    }

    @After
    public void stopServer() {
        // Each launch starts a new server, so stopping it here keeps one server per test.
        DeviceSetup.server.stop(0);
    }

    @Test
    public void startLoadsServerHomePageWithChannelHeaderAndUserAgentSuffix() {
        ShadowWebView shadow = shadowOf(webView);
        assertEquals(Constant.HOST_URL, shadow.getLastLoadedUrl());
        assertEquals("official", shadow.getLastAdditionalHttpHeaders().get("TJID"));
        assertEquals("no-referrer", shadow.getLastAdditionalHttpHeaders().get("Referer"));
        // The expected suffix has the form WebViewUtils.appendUserAgent builds: a space, the
        // package name, "/" and the version name.
        assertTrue(webView.getSettings().getUserAgentString().endsWith(" cn.laibiji.bl/1.0"));
    }

    @Test
    public void titleBarShowsTitleAndBackOnlyOffMainPagesAndHandsOnBackAndRefresh() throws Exception {
        View back = activity.findViewById(R.id.title_bar_back);
        View shareBtn = activity.findViewById(R.id.home_share_btn);
        ProgressBar progressBar = activity.findViewById(R.id.webview_progressBar);
        // Progress below completion shows the bar with that value, and the page finish in loadPage
        // hides it again.
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 30);
        assertEquals(View.VISIBLE, progressBar.getVisibility());
        assertEquals(30, progressBar.getProgress());
        DeviceSetup.loadPage(webView);
        assertEquals(View.GONE, progressBar.getVisibility());
        // The title comes from the home page's <title> through onReceivedTitle, and back stays
        // hidden because the first page counts as a main page.
        assertEquals("首页", ((TextView) activity.findViewById(R.id.title_bar_text)).getText().toString());
        assertEquals(View.GONE, back.getVisibility());

        // an article: not a main page, a share page
        activity.webView.loadUrl(Constant.HOST_URL + "article/1.html");
        // Waits until the view reports the article URL, because loadPage fetches whatever was
        // loaded last.
        DeviceSetup.idleUntil(() -> webView.getUrl().endsWith("article/1.html"));
        DeviceSetup.loadPage(webView);
        assertEquals(View.VISIBLE, back.getVisibility());
        assertEquals(View.VISIBLE, shareBtn.getVisibility());

        // a main page hides back although the view can go back
        activity.webView.loadUrl(Constant.HOST_URL + "index.html");
        DeviceSetup.idleUntil(() -> webView.getUrl().endsWith("index.html"));
        DeviceSetup.loadPage(webView);
        // The history now holds three entries, so canGoBack is true, yet the main-page rule still
        // hides back and share.
        assertTrue(webView.canGoBack());
        assertEquals(View.GONE, back.getVisibility());
        assertEquals(View.GONE, shareBtn.getVisibility());

        activity.findViewById(R.id.title_bar_refresh).performClick();
        // Refresh and back in the title bar each reach the view exactly once through the listener
        // chain.
        assertEquals(1, shadowOf(webView).getReloadInvocations());
        back.performClick();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());

        // the back key goes back in the page while it can, then closes
        shadowOf(webView).setCanGoBack(true);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // While the view can go back, onKeyDown consumes the key and the goBack count rises from 1
        // to 2 without the activity finishing.
        assertEquals(2, shadowOf(webView).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        shadowOf(webView).setCanGoBack(false);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // With no history left, the key falls through to the default handling, which finishes the
        // activity on key-up.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void urlOfTheLaunchIntentLoadsOnceAfterTheFirstPage() throws Exception {
        String url = Constant.HOST_URL + "article/2.html";
        HomeActivity launched = Robolectric.buildActivity(HomeActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(url))).setup().get();
        WebView view = launched.findViewById(R.id.layout_main_webview);
        DeviceSetup.idleUntil(() -> view.getUrl() != null);
        // The host page always loads first, while the intent's URL waits in NOTIFYURL.
        assertEquals(Constant.HOST_URL, view.getUrl());
        DeviceSetup.loadPage(view);
        DeviceSetup.idleUntil(() -> url.equals(view.getUrl()));
        assertEquals(url, view.getUrl());
        DeviceSetup.loadPage(view);
        shadowOf(Looper.getMainLooper()).idle();
        // A second page finish loads nothing further, because NOTIFYURL has been reset to ""; the
        // intent URL is opened only once.
        assertEquals(url, view.getUrl());
        assertEquals("", Constant.NOTIFYURL);
    }
}
