/*
 * Prints what the app holds after a launch against the local server: the title text, the URL and
 * headers of the first load, the user agent, each share dialog's rows and the blacklist. Only
 * loadPage sets the title, so it runs before the printing.
 */
package com.tortavo;

import android.webkit.WebView;
import android.widget.TextView;

import cn.laibiji.bl.R;

import com.tortavo.act.HomeActivity;
import com.tortavo.utils.ShareUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start example: the stand-in server, a provisioned device, HomeActivity launched, and what
 * the app then holds. Run: mvn -q test -Dtest=StartExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() throws Exception {
        HomeActivity activity = DeviceSetup.launch();
        // The loads are inspected on the layout_main_webview view, the same one the tests drive.
        WebView webView = activity.findViewById(R.id.layout_main_webview);
        DeviceSetup.loadPage(webView);

        System.out.println("title bar: " + ((TextView) activity.findViewById(R.id.title_bar_text)).getText());
        System.out.println("loaded: " + shadowOf(webView).getLastLoadedUrl() + " headers " + shadowOf(webView).getLastAdditionalHttpHeaders());
        System.out.println("user agent: " + activity.webView.getUA());
        for (int shareType = 0; shareType < 4; shareType++) {
            System.out.println("share sources " + shareType + ": " + Arrays.toString(DeviceSetup.shareNames(activity, shareType)));
        }
        System.out.println("blacklist: " + ShareUtils.blackList);
        DeviceSetup.server.stop(0);
    }
}
