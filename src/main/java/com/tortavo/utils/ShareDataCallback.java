/*
 * Handles the encrypted share-config response. The body is hex-decoded, AES-decrypted with a key
 * rebuilt from preferences, parsed as a JSON array and passed with shareType to
 * ShareUtils.parseData. Cancel, error and finish only log, and every failure (blank body, failed
 * decryption, bad JSON) ends the callback silently.
 */
package com.tortavo.utils;

import android.content.Context;

import com.tortavo.error.ShareConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.xutils.common.Callback;
import org.xutils.ex.HttpException;

final class ShareDataCallback implements Callback.CommonCallback<String> {

    final Context context;
    /**
     * Forwarded unchanged to ShareUtils.parseData, so the parsed data is applied to the share kind
     * that started the request.
     */
    final int shareType;

    ShareDataCallback(Context context, int shareType) {
        this.context = context;
        this.shareType = shareType;
    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {
        LogUtils.v(ShareUtils.TAG, "http request onCancelled...");
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {

        LogUtils.v(ShareUtils.TAG, "http request onError...");

        ShareConfig cdata = new ShareConfig();

        //服务端返回的错误信息
        if (ex instanceof HttpException) {

            HttpException _ex = (HttpException) ex;

            //错误码
            int code = _ex.getCode();
            String content = _ex.getMessage();

            //日志
            LogUtils.d(ShareUtils.TAG, "http-onError-1:" + _ex.toString());

            // The status code becomes the key, e.g. 500 gives "500"; in the else branch, non-HTTP
            // failures use "-1".
            cdata.setKey("" + code);
            cdata.setValue(content);

        } else {

            cdata.setKey("-1");
            cdata.setValue("server error");

            //日志
            LogUtils.d(ShareUtils.TAG, "http-onError-2:" + ex.toString());

        }

    }

    @Override
    public void onFinished() {
        LogUtils.v(ShareUtils.TAG, "http request onFinished...");
    }

    @Override
    public void onSuccess(String content) {

        // Blank bodies are skipped. Before parsing, UEncrypt.build reloads the static key from
        // this context's "encry" preferences, which decryptAES then reads, so build must come
        // first.
        if (StringUtils.isEmpty(content)) {
            return;
        }

        //进行解密
        String dresult = UEncrypt.getInstance()
                .build(context)
                .decryptAES(content);

        //解密失败
        if (dresult == null) {
            // decryptAES returns null on any cipher or hex error instead of throwing, so a bad key
            // or a corrupted body stops here.
            return;
        }

        //开始获取数据参数
        try {

            JSONArray jsonArray = new JSONArray(dresult);

            //对服务端返回的数据进行处理
            ShareUtils.parseData(jsonArray, shareType);

        } catch (JSONException e) {

            e.printStackTrace();

        }

    }

}
