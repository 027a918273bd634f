/*
 * Dialog button handler that asks RequestPermissionUtils for the write permission, using the
 * stored download url, and then closes the dialog. The context must be a HomeActivity, since it is
 * cast.
 */
package com.tortavo.utils;

import android.content.Context;
import android.content.DialogInterface;

import com.tortavo.act.HomeActivity;

final class WritePermissionClickListener implements DialogInterface.OnClickListener {

    final String url;
    final Context context;

    WritePermissionClickListener(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        RequestPermissionUtils.build((HomeActivity) context).setUrl(url)
                .requestWriterPermission();
        dialog.dismiss();
    }

}
