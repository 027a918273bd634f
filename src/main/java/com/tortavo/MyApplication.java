package com.tortavo;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.xutils.x;

/**
 * Sets up process-wide state once when the app starts: a static handle to itself, x.Ext.init, and
 * a WeChat API object created and registered under the app id. getChannelName reads a channel
 * string from the app's own manifest meta-data and falls back to "" when the package lookup fails.
 */
public class MyApplication extends Application {

    private static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";

    private static MyApplication instance;

    public static IWXAPI wxApi;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned here, so getInstance returns null until the application's onCreate has run.
        instance = this;
        x.Ext.init(this);
        wxApi = WXAPIFactory.createWXAPI(this, WECHAT_APP_ID);
        wxApi.registerApp(WECHAT_APP_ID);
    }

    public static MyApplication getInstance() {
        return instance;
    }

    /**
     * 获取渠道名(manifest中的UMENG_CHANNEL)
     */
    public static String getChannelName(Context context) {
        try {
            return context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)
                    .metaData.getString("UMENG_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
