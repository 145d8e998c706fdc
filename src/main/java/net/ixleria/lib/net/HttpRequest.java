/*
 * Base for requests run as Runnable tasks on worker threads. A subclass supplies execute(), and
 * run() brackets that call with the interpreter's launch() and cancel() progress hooks. run()
 * creates a BaseRequest when none was set, so execute() can dereference mRequest. The interpreter
 * is optional, and each use of it is guarded against null.
 */
package net.ixleria.lib.net;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.NameValuePair;

public abstract class HttpRequest implements Runnable {
	
    protected Context mContext;
    protected JSONInterpret mJSONInterpret;
    protected String mUrl;
    protected ArrayList<NameValuePair> mParams;
    protected BaseRequest mRequest;
    protected HashMap<String, String> mHeadParamMap;
    protected String mSecurityKey;
    
    public HttpRequest() {}

    public HttpRequest(Context c, ArrayList<NameValuePair> params, JSONInterpret j, String url, HashMap<String, String> headParamMap, String securityKey) {
        mContext = c;
        mJSONInterpret = j;
        mUrl = url;
        mParams = params;
        mHeadParamMap = headParamMap;
        mSecurityKey = securityKey;
    }

    public abstract void execute();

    public void run() {
        if (mJSONInterpret != null) {
            mJSONInterpret.launch();
        }
        
        // Created here on first run only if nothing was assigned earlier, so a preset BaseRequest
        // is kept.
        if (null == mRequest) {
            mRequest = new BaseRequest(mContext);
        }
        execute();
        // Reached only when execute() returns normally; an unchecked exception from execute()
        // skips cancel().
        if (mJSONInterpret != null) {
            mJSONInterpret.cancel();
        }
    }
}
