/*
 * Builds a video play URL by putting the parameters from getParams, including a signature, into a
 * query string on a base address.
 */
package net.ixleria.vclass.utils;

import android.content.Context;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.ixleria.lib.net.NetworkManager;
import net.ixleria.lib.net.Utils.LogUtil;
import net.ixleria.vclass.db.Preferences;
import net.ixleria.vclass.http.APIProtocol;

/**
 * 	拼接视频播放地址的工具类
 *
 */
public class SharkJoinPlayUrl {

	public static String makeUrl(String appPlayUrl, String planId, String vid, long lessonId, Context context) {

		StringBuilder sbUrl = new StringBuilder();

		// HashMap order is not fixed, so parameter order in the URL can vary between calls. Each
		// pair gets a leading "&", and the first "&" is later replaced, so {a=1, b=2} becomes
		// base?a=1&b=2.
		Iterator<Map.Entry<String, String>> it = getParams(planId, vid, lessonId, context).entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, String> entry = it.next();
			sbUrl.append("&");
			sbUrl.append(entry.getKey());
			sbUrl.append("=");
			sbUrl.append(entry.getValue());

		}
		// 用地址和"?"替换开头多出的"&"
		if (appPlayUrl.startsWith("http:")) {
			// Only a prefix of exactly "http:" keeps appPlayUrl as the base; any other value uses
			// the fixed API address.
			sbUrl.replace(0, 1, appPlayUrl + "?");

		} else {
			sbUrl.replace(0, 1,
					APIProtocol.URL_API_GET_SHARK_GAOKAO_VIDEO_FILES + "?");

		}
		LogUtil.d("SharkJoinPlayUrl", "path : " + sbUrl.toString());
		return sbUrl.toString();
	}
	
	private static HashMap<String, String> getParams(String planId, String vid, long lessonId, Context context){
		long timeStamp = System.currentTimeMillis();

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("url", planId);
		params.put("app_id", APIProtocol.get().getAppId());
		params.put("consumerType", "1003003");
		params.put("time", timeStamp+"");
		params.put("online", "true");

		String sid = Preferences.getInstance(context).getSid();
		// A stored sid is sent when present; otherwise isTry=true is sent instead.
		if (!StringUtils.isEmpty(sid)) {
			params.put("sid", sid);
		} else {
			params.put("isTry", "true");
		}

		params.put("unitId", vid);
		params.put("videoType", "3");
		params.put("playerVersion", "2.5");
		params.put("hlsOptionsKey", "playerVersion,videoType");
		params.put("version", SystemTool.getCurrentVersion(context));
		params.put("platform", "android");
		params.put("bizKeys", "unitId,app_id,sign");

		// authenticate is computed from the map as filled so far, so it is put last; an entry put
		// after this call would not be in the map handed to the signer.
		params.put("authenticate", NetworkManager.generateSign(context,
				NetworkManager.getParams(context, params, APIProtocol.get().getAppId()),
				APIProtocol.get().getSecurityKey()));

		return params;
		
	}

	
	
}
