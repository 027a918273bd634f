/*
 * Keeps four share-source lists and a URL blacklist in static state, fills them from server
 * answers, and turns them into installed-package arrays and dialogs. loadShareData issues one
 * request per shareType and one for the blacklist, and each callback receives the shareType it
 * asked for. parseData and parseBlackListData replace the contents of a list. The check methods
 * pick the packages for a share; when a chosen source is missing, they show a download dialog and
 * throw DownloadingException.
 */
package com.tortavo.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;

import cn.laibiji.bl.R;

import catalog.WeChatShareSender;

import com.tortavo.common.Constant;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * <p>分享源和URL黑名单</p>
 * <p>shareType: 0 朋友, 1 请求圈, 2 JS页面, 3 默认圈; 每个分享源 {name, packageName, downloadUrl}</p>
 */
public class ShareUtils {

    public static final String TAG = "ShareUtils";

    /** 禁止打开的URL前缀 */
    public static final List<String> blackList = new ArrayList<>();

    /**
     * Exactly four lists, indexed by shareType 0 to 3; Arrays.asList fixes the outer size, while
     * each inner list is cleared and refilled in place.
     */
    private static final List<List<JSONObject>> shareSources = Arrays.asList(
            new ArrayList<JSONObject>(), new ArrayList<JSONObject>(), new ArrayList<JSONObject>(), new ArrayList<JSONObject>());

    /**
     * 从服务端获取四种分享源和URL黑名单
     */
    public static void loadShareData(Context context) {
        for (int shareType = 0; shareType < shareSources.size(); shareType++) {
            x.http().get(new RequestParams(Constant.HOST_URL + Constant.SHARE_DATA_PATH + shareType), new ShareDataCallback(context, shareType));
        }
        x.http().get(new RequestParams(Constant.HOST_URL + Constant.BLACK_LIST_PATH), new BlackListCallback());
    }

    public static void parseData(JSONArray jsonArray, int shareType) throws JSONException {
        List<JSONObject> sources = shareSources.get(shareType);
        // Clearing first makes each answer replace the list; an empty array empties it, and a
        // JSONException partway through leaves the entries read so far.
        sources.clear();
        for (int i = 0; i < jsonArray.length(); i++) {
            sources.add(jsonArray.getJSONObject(i));
        }
    }

    public static void parseBlackListData(JSONArray jsonArray) throws JSONException {
        blackList.clear();
        for (int i = 0; i < jsonArray.length(); i++) {
            blackList.add(jsonArray.getString(i));
        }
    }

    /**
     * 已安装的分享源的包名(按列表顺序), 没有时返回null
     */
    public static String[] getDefaultApplication(Context context, int shareType) {
        List<String> packages = new ArrayList<>();
        for (JSONObject source : shareSources.get(shareType)) {
            String packageName = source.optString("packageName");
            if (WeChatShareSender.isPackageInstalled(packageName, context)) {
                packages.add(packageName);
            }
        }
        // Returns null rather than an empty array when no source is installed, so callers must
        // check before indexing. Example: sources [A, B, C] with B missing give [A, C].
        return packages.isEmpty() ? null : packages.toArray(new String[0]);
    }

    /**
     * 同getDefaultApplication, 倒序
     */
    public static String[] getDefaultApplicationDaoXu(Context context, int shareType) {
        String[] packages = getDefaultApplication(context, shareType);
        if (packages != null) {
            // Arrays.asList is backed by the array, so reversing the list reverses the returned
            // array in place: [A, C] becomes [C, A].
            Collections.reverse(Arrays.asList(packages));
        }
        return packages;
    }

    public static String[] getCircleNoReqPackage(Context context) {
        return getDefaultApplication(context, 3);
    }

    public static String getQunStringName() {
        return getStringName(0);
    }

    public static String getQuanStringName() {
        return getStringName(1);
    }

    private static String getStringName(int shareType) {
        // Names are joined with "、", so sources named P and Q give "P、Q"; an empty list gives "".
        return TextUtils.join("、", getNames(shareType));
    }

    private static List<String> getNames(int shareType) {
        List<String> names = new ArrayList<>();
        for (JSONObject source : shareSources.get(shareType)) {
            // optString gives "" for a missing name, so such a source still takes a dialog row.
            names.add(source.optString("name"));
        }
        return names;
    }

    public static String[] checkFriendInstall(int position, Context context, boolean useShareHelper, boolean extraFlag) throws DownloadingException {
        return checkInstall(0, position, context);
    }

    public static String[] checkReqCircleInstall(int position, Context context, boolean useShareHelper, boolean extraFlag) throws DownloadingException {
        return checkInstall(1, position, context);
    }

    public static String[] checkJSInstall(int position, Context context, boolean useShareHelper, boolean extraFlag) throws DownloadingException {
        return checkInstall(2, position, context);
    }

    public static String[] checkCircleInstall(int position, Context context, boolean useShareHelper, boolean extraFlag) throws DownloadingException {
        return checkInstall(3, position, context);
    }

    /**
     * position < 0: 已安装的分享源; 否则该位置的分享源, 未安装时提示下载并抛出DownloadingException
     */
    private static String[] checkInstall(int shareType, int position, Context context) throws DownloadingException {
        // A negative position means no particular source was chosen, and the result may then be
        // null. A position at or beyond the list size throws IndexOutOfBoundsException from get.
        if (position < 0) {
            return getDefaultApplication(context, shareType);
        }
        JSONObject source = shareSources.get(shareType).get(position);
        String packageName = source.optString("packageName");
        if (WeChatShareSender.isPackageInstalled(packageName, context)) {
            return new String[]{packageName};
        }
        // The download dialog is already showing when the exception ends the caller's share flow.
        showDownloadDialog(context, context.getString(R.string.download_source, source.optString("name")), source.optString("downloadUrl"));
        throw new DownloadingException();
    }

    /**
     * 下载提示框, 确定后申请存储权限并下载
     */
    public static void showDownloadDialog(Context context, String message, String url) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.download_title)
                .setMessage(message)
                .setPositiveButton(R.string.ok, new WritePermissionClickListener(context, url))
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * 分享源选择框: 默认, 然后是该渠道的分享源
     */
    public static void showShareDialog(final Context context, final int channel, final boolean useShareHelper, final boolean extraFlag) {
        // getNames builds a new list, so inserting the default row leaves shareSources unchanged;
        // row 0 is the default and row i is source i-1. The row index is handed to
        // ShareDialogClickListener unchanged.
        List<String> names = getNames(channel);
        names.add(0, context.getString(R.string.share_default));
        new AlertDialog.Builder(context)
                .setItems(names.toArray(new String[0]), (dialog, which) -> new ShareDialogClickListener(channel, useShareHelper, context, which, extraFlag).onClick(dialog, which))
                .show();
    }
}
