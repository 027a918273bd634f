/*
 * Checks that ShareUtils fills its per-type share-source lists and URL blacklist from the server
 * at startup, and starts with empty lists when the server cannot be reached. The first test stops
 * the server before comparing against the same data file the server reads, so the lists must have
 * been loaded during launch.
 */
package com.tortavo.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.laibiji.bl.R;

import com.tortavo.DeviceSetup;
import com.tortavo.act.HomeActivity;
import com.tortavo.common.Constant;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShareUtilsTest {

    @Test
    public void listsAndBlacklistComeFromTheServer() throws Exception {
        HomeActivity activity = DeviceSetup.launch();
        DeviceSetup.server.stop(0);
        List<String> lines = Files.readAllLines(Paths.get("stubs/data/share-sources.jsonl"), StandardCharsets.UTF_8);
        for (int shareType = 0; shareType < 4; shareType++) {
            JSONArray sources = new JSONArray(lines.get(shareType));
            String[] packages = new String[sources.length()];
            for (int i = 0; i < packages.length; i++) {
                packages[i] = sources.getJSONObject(i).getString("packageName");
                // With every listed package installed, the expected answer is the whole list in
                // file order.
                DeviceSetup.install(packages[i]);
            }
            assertArrayEquals(packages, ShareUtils.getDefaultApplication(activity, shareType));
        }

        WebView webView = activity.findViewById(R.id.layout_main_webview);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // blocked/page.html is expected in the server's blacklist and is intercepted, while an
        // ordinary article page is left to the WebView.
        assertTrue(client.shouldOverrideUrlLoading(webView, Constant.HOST_URL + "blocked/page.html"));
        assertFalse(client.shouldOverrideUrlLoading(webView, Constant.HOST_URL + "article/1.html"));
    }

    @Test
    public void withTheServerDownTheAppStartsWithEmptyLists() throws Exception {
        // Starting and at once stopping a server means the requests the app makes during the setup
        // below find nothing listening.
        DeviceSetup.startServer().stop(0);
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        long end = System.currentTimeMillis() + 1000; // every answer is a failure: give them time
        DeviceSetup.idleUntil(() -> System.currentTimeMillis() > end);
        assertEquals(Constant.HOST_URL, shadowOf((WebView) activity.findViewById(R.id.layout_main_webview)).getLastLoadedUrl());
        for (int shareType = 0; shareType < 4; shareType++) {
            // Each share type still shows one name although no list arrived.
            assertEquals(1, DeviceSetup.shareNames(activity, shareType).length);
        }
        assertTrue(ShareUtils.blackList.isEmpty());
    }
}
