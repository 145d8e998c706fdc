/*
 * Callback contracts: joinDownLoadUrl reports a built download URL or failure through UrlListener,
 * and GetSIDListener supplies a per-product URL and request headers.
 */
package com.ixleria.downLoad;

import java.util.HashMap;

public interface IxleriaGetDownLoadUrlListener {
    void joinDownLoadUrl(String courseId, long productId, IxleriaDownLoadProductType productType, UrlListener urlListener);

    interface UrlListener{
        void getUrlSuccess(String url);
        void getUrlFailure();
    }

    interface GetSIDListener {
        String getUrl(long productId);
        HashMap<String, String> getHeaders();
    }
}
