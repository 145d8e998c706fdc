/*
 * Performs a GET through BaseRequest when run as a task, then passes the body text to the
 * interpreter or reports the NetworkException through its networkException(). It also offers a
 * byte download that needs only the headers, used by NetworkManager.requestResource through the
 * one-argument constructor.
 */
package net.ixleria.lib.net;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.NameValuePair;

public class HttpRequestGet extends HttpRequest {
    static final String TAG = "HttpRequestGet";
    public HttpRequestGet(Context c, ArrayList<NameValuePair> params, JSONInterpret j, String url, HashMap<String, String> headParamMap, String securityKey) {
        super(c, params, j, url, headParamMap, securityKey);
    }
    
    /**
     * Sets only the headers, leaving context, URL, params and interpreter null; NetworkManager
     * uses it just for asyncRequestResource().
     */
    public HttpRequestGet(HashMap<String, String> headParamMap) {
    	super();
    	mHeadParamMap = headParamMap;
    }

    public void execute() {
        try {
        	// The null sits in the file-path slot that HttpRequestPost fills.
        	String data = mRequest.requestUrl(mContext, mUrl, "GET", mParams, null, mHeadParamMap, mSecurityKey);
        	if (mJSONInterpret != null) {
        		mJSONInterpret.interpret(data);
        	}
        } catch (NetworkException e) {
            if (mJSONInterpret != null) {
                mJSONInterpret.networkException(e);
            }
            e.printStackTrace();
        }
    }
    
    /**
     * Returns on the caller's thread with the bytes, using a new BaseRequest built from this
     * object's context and headers; a NetworkException is printed and gives null.
     */
    public byte[] asyncRequestResource(String url) {
    	byte[] resData = null;
    	try {
    		resData = new BaseRequest(mContext).requestResource(url, mHeadParamMap);
    	} catch(NetworkException e) {
    		e.printStackTrace();
    	}  	
    	return resData;
    }
}
