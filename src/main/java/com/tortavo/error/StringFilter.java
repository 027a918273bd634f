/*
 * Two path tests used for the page rules: accepts needs an exact match against a main path, while
 * acceptsShare only needs a share path to occur somewhere in the URL.
 */
package com.tortavo.error;

/**
 * 页面路径的规则: 主页面(不显示返回按钮)和可分享页面(显示分享按钮)
 */
public class StringFilter {

    private final String[] mainPaths;
    private final String[] sharePaths;

    public StringFilter(String[] mainPaths, String[] sharePaths) {
        this.mainPaths = mainPaths;
        this.sharePaths = sharePaths;
    }

    /**
     * 是否是主页面的路径
     */
    public boolean accepts(String path) {
        for (String mainPath : mainPaths) {
            if (mainPath.equals(path)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否是可分享的页面
     */
    public boolean acceptsShare(String url) {
        for (String sharePath : sharePaths) {
            if (url.contains(sharePath)) {
                return true;
            }
        }
        return false;
    }
}
