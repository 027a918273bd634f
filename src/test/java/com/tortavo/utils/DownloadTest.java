/*
 * Drives the WebView download path against the local server: a download the page starts is
 * confirmed in a dialog, and storage permission is requested. After the test delivers the answer,
 * the file is fetched off the main thread, saved in the public Downloads folder and handed to the
 * installer. The deny and fail cases check that nothing is saved or started. Each test launches
 * through DeviceSetup and stops its static server afterwards.
 */
package com.tortavo.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.webkit.WebView;

import cn.laibiji.bl.R;

import com.tortavo.DeviceSetup;
import com.tortavo.act.HomeActivity;
import com.tortavo.common.Constant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import stub.AppServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    private HomeActivity activity;
    private ShadowApplication device;

    @Before
    public void launch() throws Exception {
        activity = DeviceSetup.launch();
        device = shadowOf(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopServer() {
        DeviceSetup.server.stop(0);
    }

    /** The page starts a download and the user says yes in the dialog. */
    private void download(String url) {
        WebView webView = activity.findViewById(R.id.layout_main_webview);
        // No content disposition or MIME type is passed; the app.apk test shows the saved name
        // following the URL's last path segment.
        shadowOf(webView).getDownloadListener().onDownloadStart(url, "", "", "", 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The permission dialog that the app opened asks for storage. */
    private void assertStoragePermissionAsked() {
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric records a runtime permission request as a started activity carrying the
        // permission names; taking it here removes it, so later peeks see only what was started
        // after it.
        Intent request = device.getNextStartedActivity();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, request.getAction());
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES));
    }

    @Test
    public void apkDownloadedOncePermittedThenHandedToTheInstaller() throws Exception {
        download(Constant.HOST_URL + "download/app.apk");
        assertStoragePermissionAsked();
        device.grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(true);
        // Robolectric does not answer the request itself: the grant is set on the shadow and the
        // callback is delivered by hand with the app's request code.
        activity.onRequestPermissionsResult(RequestPermissionUtils.REQUEST_WRITE_PERMISSION,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});

        // The fetch runs on another thread, so the test idles until the installer intent appears.
        DeviceSetup.idleUntil(() -> device.peekNextStartedActivity() != null);
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "app.apk");
        // The path /download/app.apk makes the server answer fileBytes("app.apk"), 32 KiB, so
        // equal bytes mean the whole body reached Downloads/app.apk.
        assertArrayEquals(AppServer.fileBytes("app.apk"), Files.readAllBytes(file.toPath()));
        Intent install = device.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(file), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertFalse(RequestPermissionUtils.build(activity).progressDialog.isShowing());

        // without the right to install, the app's unknown-sources setting opens instead
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(false);
        // Called straight on the saved file rather than through another download.
        RequestPermissionUtils.build(activity).requestInstallApkPermission(file);
        Intent settings = device.getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.getAction());
        assertEquals("package:cn.laibiji.bl", settings.getDataString());
    }

    @Test
    public void permissionDeniedDownloadsNothing() throws Exception {
        download(Constant.HOST_URL + "download/denied.apk");
        assertStoragePermissionAsked();
        activity.onRequestPermissionsResult(RequestPermissionUtils.REQUEST_WRITE_PERMISSION,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        // Nothing signals the end here, so 500 ms of wall-clock idling gives a fetch started
        // despite the denial time to write.
        long end = System.currentTimeMillis() + 500;
        DeviceSetup.idleUntil(() -> System.currentTimeMillis() > end);
        assertFalse(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "denied.apk").exists());
        // The permission intent was already taken by assertStoragePermissionAsked, so null means
        // nothing else, installer included, was started.
        assertNull(device.peekNextStartedActivity());
    }

    @Test
    public void failedDownloadToasts() throws Exception {
        // Granting up front leaves no permission step; the final null shows the app then opens no
        // request either.
        device.grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // /missing/ is outside /download/, so the server answers 404 and the fetch fails.
        download(Constant.HOST_URL + "missing/file.apk");
        DeviceSetup.idleUntil(() -> "下载失败,请检查网络".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("下载失败,请检查网络", ShadowToast.getTextOfLatestToast());
        assertNull(device.peekNextStartedActivity());
    }
}
