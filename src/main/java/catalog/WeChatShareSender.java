/*
 * Checks whether an app is installed and hands a share request to one app's message entry class
 * through the WeChat SDK's MMessageActV2. ShareUtils filters its source lists with
 * isPackageInstalled, and sendToWeChat then targets the first package of such a list.
 */
package catalog;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;

/**
 * 把分享请求发给微信或兼容微信的分享源应用
 */
public class WeChatShareSender {

    /**
     * Any package the package manager resolves counts as installed; only NameNotFoundException
     * yields false.
     */
    public static boolean isPackageInstalled(String packageName, Context context) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 发给packages中第一个应用的消息入口
     */
    public static void sendToWeChat(Context context, String content, Bundle bundle, String[] packages) {
        MMessageActV2.Args args = new MMessageActV2.Args();
        // Only the first entry is used, so packages must hold at least one package; the null that
        // ShareUtils returns when nothing is installed cannot be passed here.
        args.targetPkgName = packages[0];
        args.targetClassName = MMessageActV2.MM_MSG_ENTRY_CLASS_NAME;
        args.content = content;
        args.bundle = bundle;
        MMessageActV2.send(context, args);
    }
}
