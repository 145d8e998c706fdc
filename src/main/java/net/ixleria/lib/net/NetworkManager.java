/*
 * Process-wide singleton that builds signed parameter lists and sends requests two ways: Volley's
 * RequestQueue for POSTs and a fixed pool of five threads running HttpRequestGet for GETs. The
 * fields set by init(), which are headers, app id and security key, are read on every request.
 * Signatures come from the native generateSign, whose library the constructor loads. Both async
 * paths check connectivity first and call noNetwork() instead of sending. recycle() stops both
 * executors and clears the singleton, so the next getInstance builds a new one.
 */
package net.ixleria.lib.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.ixleria.lib.net.Utils.CommonUtil;
import net.ixleria.lib.net.Utils.LogUtil;
import net.ixleria.lib.net.google.net.ParamsRequest;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class NetworkManager {
    static final String TAG = "NetworkManager";
    private Context mContext;
    private ExecutorService mThreadPool;
    /**
     * Set by getInstance, cleared by recycle().
     */
    private static NetworkManager mNetworkManager = null;
    /**
     * Created on the first POST-style call rather than in the constructor; recycle() stops and
     * nulls it.
     */
    private RequestQueue mQueue;    
    private HashMap<String, String> mHeadParamMap;
    private String mAppId;
    private String mSecurityKey;

    /**
     * app_id always comes first, then each args entry in the map's iteration order, which a
     * HashMap does not fix. Example: appId "7" with args {k=v} gives [(app_id,7),(k,v)]. An
     * "app_id" key in args adds a second pair; both are kept.
     */
    public static ArrayList<NameValuePair> getParams(Context c, Map<String, String> args, String appId) {
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("app_id", appId));
        Iterator<String> it = args.keySet().iterator();
        String paramsItem = null;
        while (it.hasNext()) {
        	paramsItem = it.next();
            params.add(new BasicNameValuePair(paramsItem, args.get(paramsItem)));
        }
        return params;
    }

    private NetworkManager(Context c) {
        // Holding the application context keeps the singleton from retaining an Activity.
        mContext = c.getApplicationContext();
        mThreadPool=Executors.newFixedThreadPool(5);
        // generateSign is static, yet its native code exists only after this load, so calling it
        // before any instance is created raises UnsatisfiedLinkError.
        System.loadLibrary("getParams-jni");
    }

    public static NetworkManager getInstance(Context c) {
        if (mNetworkManager == null) {
            mNetworkManager = new NetworkManager(c.getApplicationContext());
        }
        return mNetworkManager;
    }
    
    /**外部类文件使用NetworkManager，需要首先调用本init方法进行初始化。**/
    public void init(HashMap<String, String> headParamMap, String appId, String securityKey) {
    	mHeadParamMap = headParamMap;
    	mAppId = appId;
    	mSecurityKey = securityKey;
    }

    public static int searchNetworkType(Context c) {
        return BaseRequest.searchNetworkType(c);
    }

    public static String getNetworkClass(Context c) {
        return BaseRequest.getNetworkClass(c);
    }

    /**
     * True when an active network exists and reports itself available; this says nothing about
     * whether the server can be reached.
     */
    public static boolean netIsAvaliable(Context c){  
        boolean netstate = false;  
        ConnectivityManager connectivity = (ConnectivityManager)c.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getActiveNetworkInfo();  
        if (info != null && info.isAvailable()) {  
            netstate = true;  
        }  
        return netstate;  
    }


    public void asyncPostRequest(String url, Map<String, String> args, String serviceCode, JSONInterpret j) {
    	if(mQueue == null){
			mQueue = Volley.newRequestQueue(mContext);
		}
        try {
        	if(netIsAvaliable(mContext)){
	            ArrayList<NameValuePair> params = NetworkManager.getParams(mContext, args, mAppId);
	            // generateSign gets the list before this pair is added, and the "authenticate"
	            // pair is then appended last.
	            params.add(new BasicNameValuePair("authenticate", NetworkManager.generateSign(mContext, params, mSecurityKey)));
	            // The params go as one form-encoded body, for example
	            // "app_id=7&k=v&authenticate=<sig>".
	            ParamsRequest request = new ParamsRequest(url, j, encodeUrl(params), mHeadParamMap,mContext);
	            mQueue.add(request);
            } else {
            	if (j != null) {
            		j.noNetwork();
            	}
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Builds a signed query string on the given url without sending it, for example url U with
     * args {k=v} gives "U?app_id=7&k=v&authenticate=<sig>"; any exception yields "".
     */
    public String makePostRequest(String url, Map<String, String> args) {
    	if(mQueue == null){
			mQueue = Volley.newRequestQueue(mContext);
		}
        try {
            ArrayList<NameValuePair> params = NetworkManager.getParams(mContext, args, mAppId);
            params.add(new BasicNameValuePair("authenticate", NetworkManager.generateSign(mContext, params, mSecurityKey)));
            return url + "?" + encodeUrl(params);
            
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

	public HashMap<String, String> getHeaders() {
		return mHeadParamMap;
	}
	
    /**
     * Sends the caller's body string as is, without adding app_id, a signature or any encoding.
     */
    public void asyncPostRequest(String url,  String params, JSONInterpret j){
    	if(mQueue == null){
			mQueue = Volley.newRequestQueue(mContext);
		}
    	try{
	    	if(netIsAvaliable(mContext)){
				ParamsRequest request = new ParamsRequest(url, j, params, mHeadParamMap,mContext);
		        mQueue.add(request);
		    } else {
            	if (j != null) {
            		j.noNetwork();
            	}
            }
    	}catch(Exception e) {
    		e.printStackTrace();
    	}
    }

    public void asyncGetRequest(String url, Map<String, String> args, JSONInterpret j) {
        try {
            if(netIsAvaliable(mContext)){
	            // GET params carry no signature pair here; the security key travels to
	            // BaseRequest.requestUrl through HttpRequestGet instead.
	            ArrayList<NameValuePair> params = NetworkManager.getParams(mContext, args, mAppId);
	            HttpRequest httpRequest = new HttpRequestGet(mContext, params, j, url, mHeadParamMap, mSecurityKey);
	            // After shutdownThreadPool() the pool is null; the resulting exception is caught
	            // below and logged, and j gets no callback.
	            mThreadPool.execute(httpRequest);
            } else {
            	if (j != null) {
            		j.noNetwork();
            	}
            }
        } catch (Exception e) {
            LogUtil.w(TAG,"ThreadPool Exception: "+e.getMessage());
        }
    }



    /**
     * Builds a signed stream URL with record_id fixed at "0"; the overload below takes the record
     * id instead. The signature pair is named "sign" here, not "authenticate".
     */
    public String generateVedioPath(Context c,String url,String unitId, String sid,String accountId){

        Map<String, String> args = new HashMap<String,String>();
        args.put("unit_id", unitId);
        args.put("account_id", accountId);
        // Device type and SDK version are joined with "_" and read through mContext, not c.
        args.put("os_type", CommonUtil.getDeviceType(mContext)+"_"+CommonUtil.getSdkVersion(mContext));
        // An empty value still produces "m3u8=" in the query.
        args.put("m3u8", "");
        args.put("record_id", "0");
        args.put("sid",sid);
       
        ArrayList<NameValuePair> params = NetworkManager.getParams(mContext, args, mAppId);
        params.add(new BasicNameValuePair("sign", NetworkManager.generateSign(c,params,mSecurityKey)));
        String path =url+"?"+BaseRequest.encodeUrl(params);
        LogUtil.d(TAG, "path : "+path);
        return path;
    }
    
    public String generateVedioPath(Context c,String url,String unitId, String sid,String recordId,String accountId){

        Map<String, String> args = new HashMap<String,String>();
        args.put("unit_id", unitId);
        args.put("account_id", accountId);
        args.put("os_type", CommonUtil.getDeviceType(mContext)+"_"+CommonUtil.getSdkVersion(mContext));
        args.put("m3u8", "");
        args.put("record_id", recordId);
        args.put("sid",sid);
       
        ArrayList<NameValuePair> params = NetworkManager.getParams(mContext, args, mAppId);
        params.add(new BasicNameValuePair("sign", NetworkManager.generateSign(c,params,mSecurityKey)));
        String path =url+"?"+BaseRequest.encodeUrl(params);
        LogUtil.d(TAG, "path : "+path);
        return path;
    }
    
    /**
     * Sorts in place and returns the same list; the elements must be mutually Comparable for
     * Collections.sort.
     */
    public static ArrayList sort(ArrayList params) {
        Collections.sort(params);
        return params;
    }
    
    public static native String generateSign(Context c, ArrayList<NameValuePair> params,String securityKey);
    
    /**
     * The download happens on the caller's thread; a null or empty url returns null with no
     * request.
     */
    public byte[] requestResource(String url) {
    	if (TextUtils.isEmpty(url)) {
    		return null;
    	}
    	HttpRequestGet httpRequestGet = new HttpRequestGet(mHeadParamMap);
    	return httpRequestGet.asyncRequestResource(url);
    }
    
    //restartThreadPool先调用shutdownThreadPool关闭线程池，再重新create一个线程池
    public void restartThreadPool() {
    	if (mThreadPool != null) {
    		shutdownThreadPool();
    	}
    	mThreadPool = Executors.newFixedThreadPool(5);
    }
    
    public void shutdownThreadPool() {
    	if (mThreadPool != null) {
    		// shutdown() lets queued and running tasks finish but accepts no new ones, and nulling
    		// the field leaves asyncGetRequest without a pool until restartThreadPool().
    		mThreadPool.shutdown();
        	mThreadPool = null;
    	}
    }
    
    public void recycle() {
    	// A null context marks an instance already recycled, so repeat calls do nothing.
    	if (mContext != null) {
    		shutdownThreadPool();
    		if (mQueue != null) {
    			mQueue.stop();
    			mQueue = null;
    		}
    		// Clearing the static lets getInstance build a fresh manager; any caller still holding
    		// this object sees a null context.
    		mNetworkManager = null;
    		mContext = null;
    	}
    }
    
    /**
     * Joins form-encoded name=value pairs with "&". For example (a,1),(b,2) gives "a=1&b=2" and
     * (q,a&b c) gives "q=a%26b+c". A null or empty list gives "".
     */
    public String encodeUrl(ArrayList<NameValuePair> params) {
        if (params == null || params.size() == 0) return "";

        StringBuilder sb = new StringBuilder();
        boolean first = true;
        for (int i=0; i<params.size(); i++) {
            if (first) {
                first = false;
            } else {
                sb.append("&");
            }
            NameValuePair nvp = params.get(i);
            sb.append(BaseRequest.encode(nvp.getName()) + "=" + BaseRequest.encode(nvp.getValue()));
        }

        return sb.toString();
    }
}
