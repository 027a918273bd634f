package com.tortavo.common;

/**
 * Static settings read by the activity, the web view and ShareUtils; HOST_URL and NOTIFYURL can be
 * reassigned at runtime.
 */
public class Constant {

    /** 页面加载完成后要打开的URL */
    public static String NOTIFYURL = "";

    /** 服务器地址 */
    public static String HOST_URL = "http://localhost:8080/";

    /** 分享源列表的地址(HOST_URL下), 后接shareType */
    public static final String SHARE_DATA_PATH = "share/list?shareType=";

    /** URL黑名单的地址(HOST_URL下) */
    public static final String BLACK_LIST_PATH = "share/blacklist";
}
