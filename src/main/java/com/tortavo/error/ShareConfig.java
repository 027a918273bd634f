/*
 * Plain holder for one key string and one value string, filled through setters.
 */
package com.tortavo.error;

/**
 * 服务端返回的键值
 */
public class ShareConfig {

    private String key;
    private String value;

    public void setKey(String key) {
        this.key = key;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
