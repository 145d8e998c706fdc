/*
 * Builds request parameters in two separate stores. The constructor fills a name-value list from
 * NetworkManager and adds a signature over it, and encodeUrl serializes that list. The append
 * methods fill a map that only toString reads.
 */
package net.ixleria.lib.net.google.net;

import android.content.Context;
import android.support.v4.util.ArrayMap;

import java.util.ArrayList;
import java.util.Map;

import net.ixleria.lib.net.BaseRequest;
import net.ixleria.lib.net.NetworkManager;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class Params {
	private ArrayMap<String, String> arrays;
	
	private ArrayList<NameValuePair> list;

	/**
	 * 生成请求参数并附加签名
	 * @param context
	 * @param headParamMap
	 * @param methord
	 * @param screctKey
	 */
	public Params(Context context,Map<String, String> headParamMap,String methord,String screctKey){

		arrays = new ArrayMap<String, String>();
		//增加请求参数
		NetworkManager networkManager = NetworkManager.getInstance(context);
		// The signature is computed before the sign pair is added, so it covers only the pairs
		// from getParams.
		list = networkManager.getParams(context,headParamMap,methord);
		//对请求参数进行加密后，传递网络
		list.add(new BasicNameValuePair("sign", networkManager.generateSign(context, list,screctKey)));
	}

	public Params append(String key, String value) {
		// A repeated key replaces the earlier value.
		arrays.put(key, value);
		return this;
	}

	public Params append(String key, byte value) {
		// The numeric and boolean overloads convert by string concatenation, so 5 becomes "5" and
		// true becomes "true".
		return this.append(key, value + "");
	}

	public Params append(String key, int value) {
		return this.append(key, value + "");
	}

	public Params append(String key, short value) {
		return this.append(key, value + "");
	}

	public Params append(String key, boolean value) {
		return this.append(key, value + "");
	}
	
	public Params appendUid(){
		return this;
	}
	
	public Params appendDebug(){
			return this.append("de", "debug");
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		// Pairs come out in the map's index order, which need not be insertion order, and values
		// are not escaped.
		for (int i = 0; i < arrays.size() ; i++) {
			if (i > 0) {
				sb.append("&");
			}
			sb.append(arrays.keyAt(i));
			sb.append("=");
			sb.append(arrays.valueAt(i));
		}
		return sb.toString();
	}
	
	/**
	 * 把请求参数用 & 拼接
	 * @return
	 */
	public String encodeUrl() {
		
		// A null or empty list gives an empty string. Otherwise each name and value passes through
		// BaseRequest.encode, and the pairs are joined with &, so two pairs produce one & between
		// them.
		if(list == null || list.size() == 0) {
			return "";
		}
		StringBuilder param = new StringBuilder();
		boolean first = true;
		for(int loc =0;loc<list.size();loc++) {
			if(first)
				first = false;
			else
				param.append("&");
			
			NameValuePair nameValuePair = list.get(loc);
			param.append(BaseRequest.encode(nameValuePair.getName()) + "=" + BaseRequest.encode(nameValuePair.getValue()));
		}
		return param.toString();
	}

}
