/*
 * Extends a WebView's user agent with the app's package name and version name, both read from the
 * package manager.
 */
package com.tortavo.web;

import android.content.Context;
import android.content.pm.PackageManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class WebViewUtils {

    /**
     * 给UA加后缀: 包名/版本名
     */
    public static void appendUserAgent(WebView webView) {
        Context context = webView.getContext();
        String versionName = "";
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        WebSettings settings = webView.getSettings();
        // The result is the old agent plus " package/version", for example " a.b/1.0". Each call
        // appends again, and a failed lookup leaves the suffix ending in "/".
        settings.setUserAgentString(settings.getUserAgentString() + " " + context.getPackageName() + "/" + versionName);
    }
}
