/*
 * Checks the home WebView's chrome client and URL client on their own. The JavaScript alert,
 * confirm and prompt hooks show native dialogs and settle their result objects from the button
 * pressed. shouldOverrideUrlLoading sends certain links to outside apps while local pages stay in
 * the WebView. The activity is built directly with Robolectric, without DeviceSetup, so no server
 * is involved.
 */
package com.tortavo.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import com.tortavo.act.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WebViewClientsTest {

    private WebView webView;

    @Before
    public void launch() {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The raw WebView inside the app's wrapper, whose clients the shadow exposes.
        webView = activity.webView.mWebView;
    }

    private static JsPromptResult newResult() {
        // JsPromptResult extends JsResult, so one factory serves all three hooks; the receiver
        // does nothing, and the outcome is read back from the result object.
        return new JsPromptResult(result -> { });
    }

    private static AlertDialog click(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        // Idling runs what the click posted, so dismissal and the result are settled before the
        // caller checks them.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void jsDialogsAnswerTheirResult() {
        MyWebChromeClient chromeClient = (MyWebChromeClient) shadowOf(webView).getWebChromeClient();

        JsResult alert = newResult();
        chromeClient.onJsAlert(webView, "", "hello", alert);
        assertEquals("hello", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The alert's result is already confirmed before any button is pressed; OK only closes the
        // dialog.
        assertTrue(alert.getResult());
        assertFalse(click(DialogInterface.BUTTON_POSITIVE).isShowing());

        JsResult confirmed = newResult();
        chromeClient.onJsConfirm(webView, "", "sure?", confirmed);
        click(DialogInterface.BUTTON_POSITIVE);
        assertTrue(confirmed.getResult());
        JsResult refused = newResult();
        chromeClient.onJsConfirm(webView, "", "sure?", refused);
        click(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(refused.getResult());

        JsPromptResult prompt = newResult();
        chromeClient.onJsPrompt(webView, "", "name?", "old", prompt);
        // The prompt's view is an EditText prefilled with the page's default value.
        EditText text = (EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        assertEquals("old", text.getText().toString());
        text.setText("new");
        click(DialogInterface.BUTTON_POSITIVE);
        assertTrue(prompt.getResult());
        assertEquals("new", prompt.getStringResult());
        JsPromptResult promptCancelled = newResult();
        chromeClient.onJsPrompt(webView, "", "name?", "old", promptCancelled);
        click(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(promptCancelled.getResult());
        // Cancelling leaves no string result, neither the default nor the typed text.
        assertNull(promptCancelled.getStringResult());
    }

    @Test
    public void linkRules() {
        WebViewClient client = shadowOf(webView).getWebViewClient();

        assertTrue(client.shouldOverrideUrlLoading(webView, "mqqopensdkapi://bizAgent/qm/qr?url=x%26k%253Dabc"));
        Intent qq = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The rewrite is pinned by example: from the doubly encoded url parameter, only the value
        // abc that follows k reappears, again after k, in the qm.qq.com address handed to the
        // outside app.
        assertEquals("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3Dabc", qq.getDataString());

        assertTrue(client.shouldOverrideUrlLoading(webView, "https://www.genwozhuan8.com/a"));
        Intent site = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        // Links to that site open outside in a plain ACTION_VIEW intent with the same URL.
        assertEquals("https://www.genwozhuan8.com/a", site.getDataString());

        // checkActivities(true) makes startActivity throw ActivityNotFoundException when no
        // installed activity resolves the intent, so the profile link has to be caught and
        // answered with a toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // WeChat is not installed
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://mp.weixin.qq.com/mp/profile_ext?a=1"));
        assertEquals("检查到您手机没有安装微信，请安装后使用该功能", ShadowToast.getTextOfLatestToast());

        // A local page is not intercepted and loads in the WebView.
        assertFalse(client.shouldOverrideUrlLoading(webView, "http://127.0.0.1/page.html"));
    }
}
