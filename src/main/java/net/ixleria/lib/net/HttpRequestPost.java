/*
 * Runs a POST with the same flow as HttpRequestGet through HttpRequest.run(), and also hands an
 * optional file path to BaseRequest.requestUrl with the form params. On NetworkException it only
 * notifies the interpreter and prints nothing.
 */
package net.ixleria.lib.net;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;

public class HttpRequestPost extends HttpRequest {
    static final String TAG = "HttpsRequestPost";
    List<NameValuePair> mFileParams;
    /**
     * Handed unchanged to BaseRequest.requestUrl in the slot where HttpRequestGet passes null.
     */
    private String mFilePath;

    public HttpRequestPost(Context c, ArrayList<NameValuePair> params, String filePath, JSONInterpret j, String url, HashMap<String, String> headParamMap, String securityKey) {
        super(c, params, j, url, headParamMap, securityKey);
        mFilePath = filePath;
    }

    @Override
    public void execute() {
        try {
        	String data = mRequest.requestUrl(mContext, mUrl, "POST", mParams, mFilePath, mHeadParamMap, mSecurityKey);
        	if (mJSONInterpret != null) {
        		mJSONInterpret.interpret(data);
        	}
        } catch (NetworkException e) {
            if (mJSONInterpret != null) {
                mJSONInterpret.networkException(e);
            }
        }
    }
}
