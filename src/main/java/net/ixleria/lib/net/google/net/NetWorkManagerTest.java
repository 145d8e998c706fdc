/*
 * Lazily created single instance that holds a context and, once init is called, the shared header
 * map, app id and key. The static network-type queries delegate straight to BaseRequest.
 */
package net.ixleria.lib.net.google.net;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import net.ixleria.lib.net.BaseRequest;

public class NetWorkManagerTest {
	
	private Context context = null ;
	
	private static NetWorkManagerTest netWorkManagerTest = null ;
	
	public static NetWorkManagerTest getInstance(Context context){
		// Only the first call's context is kept; later calls return the same instance whatever
		// context they pass.
		if(netWorkManagerTest == null ){
			netWorkManagerTest = new NetWorkManagerTest(context);
		}
		return netWorkManagerTest ;
	}
	
	private NetWorkManagerTest(Context context){
		this.context = context ;
	}
	
	public static int searchNetworkType(Context context) {
		return BaseRequest.searchNetworkType(context);
	}
	
	/**
	 * 獲取網路類型
	 * @param context
	 * @return
	 */
	public static String getNetworkClass(Context context) {
		
		return BaseRequest.getNetworkClass(context);
	}
	/**
	 * 设置公共头信息
	 * @param headParamMap
	 * @param appId
	 * @param securityKey
	 */
	public void init(HashMap<String, String> headParamMap, String appId,
			String securityKey) {
		// The caller's map is stored by reference, so later changes to it are seen here.
		this.mHeadParamMap = headParamMap;
		this.mAppId = appId;
		this.mSecurityKey = securityKey;
	}

	private HashMap<String, String> mHeadParamMap;

	private String mAppId;

	private String mSecurityKey;

	public void asyncPostRequest(final String apiMethod, final Map<String, String> paramMap,
			final String token, JSONInterpret1 jsonInterpret) {
	}

}
