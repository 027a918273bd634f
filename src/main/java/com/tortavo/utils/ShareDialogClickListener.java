/*
 * Dialog button handler that sends a share through HomeActivity according to channel: 0 friend, 1
 * request circle, 2 the JS webview, 3 default circle. Each branch first calls the matching
 * ShareUtils check method with position - 1. It then calls either the webView share method (when
 * useShareHelper is set, also passing extraFlag) or the activity's own method. The dialog is
 * dismissed in every case, including an unknown channel or a DownloadingException.
 */
package com.tortavo.utils;

import android.content.Context;
import android.content.DialogInterface;

import com.tortavo.act.HomeActivity;

final class ShareDialogClickListener implements DialogInterface.OnClickListener {

    final int channel;
    final boolean extraFlag;
    final boolean useShareHelper;
    /**
     * Must be a HomeActivity, because every branch casts it and would throw ClassCastException
     * otherwise.
     */
    final Context context;
    /**
     * Passed on as position - 1, so a value of 1 reaches the check methods as 0.
     */
    final int position;

    ShareDialogClickListener(int channel, boolean useShareHelper, Context context, int position, boolean extraFlag) {
        this.channel = channel;
        this.useShareHelper = useShareHelper;
        this.context = context;
        this.position = position;
        this.extraFlag = extraFlag;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        //根据渠道选择分享方式
        switch (channel) {
            case 0://朋友
                // A DownloadingException from the check skips the share. It is only printed, and
                // the dialog still closes below the switch.
                try {
                    if (useShareHelper) {
                        ((HomeActivity) context).webView.shareFriend(ShareUtils.checkFriendInstall(position - 1, context, useShareHelper, extraFlag), false, 1, extraFlag);
                    } else {
                        ((HomeActivity) context).shareOrFallback(ShareUtils.checkFriendInstall(position - 1, context, useShareHelper, extraFlag), false, 1);
                    }
                } catch (DownloadingException e) {
                    e.printStackTrace();
                }
                break;
            case 1://请求圈
                try {

                    if (useShareHelper) {
                        ((HomeActivity) context).webView.shareReqCircle(ShareUtils.checkReqCircleInstall(position - 1, context, useShareHelper, extraFlag), false, 1, extraFlag);
                    } else {
                        ((HomeActivity) context).shareToJsApp(ShareUtils.checkReqCircleInstall(position - 1, context, useShareHelper, extraFlag), false, 1);
                    }

                } catch (DownloadingException e) {
                    e.printStackTrace();
                }
                break;
            case 2://JS的webview中
                // Unlike the other channels, this one ignores useShareHelper when choosing the
                // call and always uses the activity method; the flag still reaches checkJSInstall.
                try {
                    ((HomeActivity) context).shareToCircle(ShareUtils.checkJSInstall(position - 1, context, useShareHelper, extraFlag), false, 1);
                } catch (DownloadingException e) {
                    e.printStackTrace();
                }
                break;
            case 3://默认圈
                try {
                    if (useShareHelper) {
                        ((HomeActivity) context).webView.shareNoReqCircle(ShareUtils.checkCircleInstall(position - 1, context, useShareHelper, extraFlag), false, 1, extraFlag);
                    } else {
                        ((HomeActivity) context).shareToDefaultCircleApp(ShareUtils.checkCircleInstall(position - 1, context, useShareHelper, extraFlag), false, 1);
                    }
                } catch (DownloadingException e) {
                    e.printStackTrace();
                }
                break;
        }

        dialog.dismiss();

    }

}
