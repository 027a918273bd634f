package com.tortavo.utils;

/**
 * 分享源需要先下载安装
 */
public class DownloadingException extends Exception {
}
