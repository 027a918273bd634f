/*
 * Drives a horizontal progress dialog owned by RequestPermissionUtils during an xUtils file
 * download. onStarted shows it, onLoading updates it, and success, error or cancel dismiss it. A
 * downloaded .apk is then passed on to request install permission.
 */
package com.tortavo.utils;

import java.io.File;

import org.xutils.common.Callback;

class DownloadProgressCallback implements Callback.ProgressCallback<File> {

    final RequestPermissionUtils permissionUtils;

    DownloadProgressCallback(RequestPermissionUtils permissionUtils) {
        this.permissionUtils = permissionUtils;
    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {
        ToastUtils.showToast("取消下载");
        permissionUtils.progressDialog.dismiss();

    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        ToastUtils.showToast("下载失败,请检查网络");
        permissionUtils.progressDialog.dismiss();
    }

    @Override
    public void onFinished() {

    }

    @Override
    public void onLoading(long total, long current, boolean isDownloading) {
        // Total is not positive when the length is unknown, and this guard avoids dividing by
        // zero. Multiplying in long before dividing keeps precision: 500 of 2000 bytes gives 50000
        // / 2000 = 25.
        if (total > 0) {
            permissionUtils.progressDialog.setProgress((int)(current * 100 / total));
        }
    }

    @Override
    public void onStarted() {
        permissionUtils.showProgressDialogHorizontal();
    }

    @Override
    public void onSuccess(File file) {
        permissionUtils.progressDialog.dismiss();
        // 下载的是apk时请求安装
        if (file.getAbsolutePath().endsWith(".apk")) {
            permissionUtils.requestInstallApkPermission(file);
        }
    }

    @Override
    public void onWaiting() {

    }

}
