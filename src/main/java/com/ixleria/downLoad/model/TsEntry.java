/*
 * Holds the .MyTs list file's absolute path and its ts segment count, which M3U8Model hands to the
 * DAO; it has no setters.
 */
package com.ixleria.downLoad.model;

/**
 * 类说明: TS-entry
 */
public class TsEntry {
    private String ts_url = "";//切片列表文件路径
    private int ts_url_count;//切片个数

    public TsEntry(String ts_url, int ts_url_count) {
        super();
        this.ts_url = ts_url;
        this.ts_url_count = ts_url_count;
    }

    public String getTs_url() {
        return ts_url;
    }

    public int getTs_url_count() {
        return ts_url_count;
    }
}
