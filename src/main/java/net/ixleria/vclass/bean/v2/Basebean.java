/*
 * Static helpers turn a JSON reply into beans of a caller-given class, either one object or an
 * ArrayList. Each method parses the reply with org.json to find the payload under "obj", under a
 * caller key inside "obj", or under "data". It then passes that payload's text to Gson. A missing
 * key, or any parse failure (which is printed), gives a null return. Course and Product extend
 * this class and inherit these methods.
 */
package net.ixleria.vclass.bean.v2;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Basebean implements Serializable{
	
	/**
	 * 解析返回的数据格式为obj,data的json数据
	 * @param clz
	 * @param datakey
	 */
	public static <T> ArrayList<T> fromJsonToListByData(String jsonStr,String datakey,Class<T> clz){
		// Lookup order is obj.<datakey> first, then top-level data; if "obj" exists but lacks
		// datakey, "data" is never tried and null is returned. E.g. {"obj":{"items":[{..},{..}]}}
		// with datakey "items" gives a two-element list.
		try {
			JSONObject obj = new JSONObject(jsonStr);
			JsonParser parser = new JsonParser();  
	        Gson gson = new Gson();  
	        ArrayList<T> list = new ArrayList<T>();  
	        if(obj.has("obj")){
	        	JSONObject _objObj = obj.getJSONObject("obj");
	        	if(_objObj.has(datakey)){
	        		// The org.json array is turned back into text and reparsed by Gson's
	        		// JsonParser so each element can be mapped to clz on its own.
	        		JsonArray jJosnobj = parser.parse(_objObj.getJSONArray(datakey).toString()).getAsJsonArray();  
	        		for (JsonElement element : jJosnobj) {
	        			list.add(gson.fromJson(element, clz));  
	        		}
	        		return list;  
	        	}
	        }else if(obj.has("data")){
	        	JsonArray jJosnobj = parser.parse(obj.getJSONArray("data").toString()).getAsJsonArray(); 
	        	for (JsonElement element : jJosnobj) {
        			list.add(gson.fromJson(element, clz));  
        		}
	        	return list;
	        }   
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public static <T> T fromJsonByData(String jsonStr,String datakey,Class<T> clz){
		try {
			JSONObject _obj = new JSONObject(jsonStr);
			Gson gson = new Gson();			
			if(_obj.has("obj")){
				JSONObject _objObj = _obj.getJSONObject("obj");
				if(_objObj.has(datakey)){
					return gson.fromJson(_objObj.getJSONObject(datakey).toString(), clz);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public static <T> T fromJsonByObj(String jsonStr,Class<T> clz){	    
	        try {
	        	JSONObject _obj = new JSONObject(jsonStr);
				Gson gson = new Gson();			
				if(_obj.has("obj")){
					// Here the whole "obj" value is the payload; there is no "data" fallback.
					return gson.fromJson(_obj.getString("obj"), clz);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
	        return null;
	    }

	/**
	 * 解析返回的数据格式为obj的json数据
	 * @param clz
	 */
	public static <T> ArrayList<T> fromJsonToListByObj(String jsonStr,Class<T> clz){
		try {
			// A bare array reply gets an empty JSONObject, so neither key matches and the whole
			// string is parsed as the array below; "[{..},{..}]" thus yields two items.
			JSONObject obj = jsonStr.trim().startsWith("[") ? new JSONObject() : new JSONObject(jsonStr);
			JsonParser parser = new JsonParser();  
	        Gson gson = new Gson();  
	        ArrayList<T> list = new ArrayList<T>();  
	        if(obj.has("obj")){
	        	jsonStr = obj.getJSONArray("obj").toString();
	        }else if(obj.has("data")){
	        	jsonStr = obj.getJSONArray("data").toString();
	        }   
	        // An object reply with neither "obj" nor "data" fails at getAsJsonArray, and a null
	        // jsonStr fails at trim; both end in null.
	        JsonArray jJosnobj = parser.parse(jsonStr).getAsJsonArray();  
	        for (JsonElement element : jJosnobj) {
	        	list.add(gson.fromJson(element, clz));  
	        }
			return list;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
