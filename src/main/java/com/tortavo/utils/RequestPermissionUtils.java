/*
 * Downloads a file into the public Downloads directory once storage permission is held, and opens
 * the installer for a downloaded APK. One shared instance carries the activity and the URL between
 * build, setUrl and requestWriterPermission. It also carries them across the permission round
 * trip, because HomeActivity.onRequestPermissionsResult calls requestWriterPermission again after
 * a grant.
 */
package com.tortavo.utils;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import cn.laibiji.bl.R;

import com.tortavo.act.HomeActivity;

import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.File;

/**
 * <p>申请存储权限后下载文件, 下载的apk请求安装</p>
 */
public class RequestPermissionUtils {

    public static final int REQUEST_WRITE_PERMISSION = 1;

    /**
     * A single instance: build replaces the activity on every call, while url keeps its value
     * until the next setUrl.
     */
    private static final RequestPermissionUtils utils = new RequestPermissionUtils();

    private HomeActivity activity;
    private String url;
    ProgressDialog progressDialog;

    private RequestPermissionUtils() {

    }

    public static RequestPermissionUtils build(HomeActivity activity) {
        utils.activity = activity;
        return utils;
    }

    public RequestPermissionUtils setUrl(String url) {
        this.url = url;
        return this;
    }

    /**
     * 没有存储权限时申请(结果回到HomeActivity.onRequestPermissionsResult), 有权限时下载url到下载目录
     */
    public void requestWriterPermission() {
        if (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_PERMISSION);
            return;
        }
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), Uri.parse(url).getLastPathSegment());
        RequestParams params = new RequestParams(url);
        params.setSaveFilePath(file.getAbsolutePath());
        // The dialog is created here but not shown; showProgressDialogHorizontal shows it, so it
        // may only be called after this branch, because progressDialog is null before it runs.
        progressDialog = new ProgressDialog(activity);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setTitle(R.string.downloading);
        progressDialog.setMax(100);
        x.http().get(params, new DownloadProgressCallback(this));
    }

    public void showProgressDialogHorizontal() {
        progressDialog.show();
    }

    /**
     * API 26以上没有安装权限时打开本应用的"安装未知应用"设置, 否则打开安装程序
     */
    public void requestInstallApkPermission(File file) {
        // On API 26 and later without the install grant, this only opens the settings screen and
        // returns; it must be called again once the user allows installs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !activity.getPackageManager().canRequestPackageInstalls()) {
            activity.startActivity(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + activity.getPackageName())));
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
