/*
 * Lazily builds one OkHttpClient with a 15 s connect timeout and a 30 s read timeout, then returns
 * it to every caller. The synchronized getter keeps two threads from each building one.
 */
package com.ixleria.downLoad.utils;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * 下载共用的OkHttpClient
 */
public class IxleriaHttpClient {
    private static OkHttpClient sOkHttpClient;

    public static synchronized OkHttpClient getOkHttpClient() {
        if (sOkHttpClient == null) {
            sOkHttpClient = new OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS).build();
        }
        return sOkHttpClient;
    }
}
