package com.tortavo.utils;

import java.io.File;

import org.xutils.common.Callback;

class DownloadProgressCallback implements Callback.ProgressCallback<File> {

    final RequestPermissionUtils _this;

    DownloadProgressCallback(RequestPermissionUtils _t) {
        _this = _t;
    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {
        ToastUtils.showToast("取消下载");
        _this.progressDialog.dismiss();

    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        ToastUtils.showToast("下载失败,请检查网络");
        _this.progressDialog.dismiss();
    }

    @Override
    public void onFinished() {

    }

    @Override
    public void onLoading(long total, long current, boolean isDownloading) {
        if (total > 0) {
            _this.progressDialog.setProgress((int)(current * 100 / total));
        }
    }

    @Override
    public void onStarted() {
        _this.showProgressDialogHorizontal();
    }

    @Override
    public void onSuccess(File file) {
        _this.progressDialog.dismiss();
        // 下载的是apk时请求安装
        if (file.getAbsolutePath().endsWith(".apk")) {
            _this.requestInstallApkPermission(file);
        }
    }

    @Override
    public void onWaiting() {

    }

}
