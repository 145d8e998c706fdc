/*
 * Wraps Gson and org.json for the app's server replies: it serializes objects to JSON, parses a
 * reply into a ResponseBean and reads a boolean flag from obj.state. The two parsing methods catch
 * their own errors and return fallback values instead of throwing.
 */
package net.ixleria.vclass.utils;

import com.google.gson.Gson;

import net.ixleria.lib.net.Utils.TextUtil;
import net.ixleria.vclass.bean.ResponseBean;

import org.json.JSONObject;

/**
 * json解析工具类
 *
 */
public class JsonUtil {
    static final String TAG = "JsonUtil";

    /***
     * 将对象转成json
     */
    public static String Object2Json(Object t) {
        Gson gson = new Gson();
        String json = gson.toJson(t);

        return json;
    }

    /**
     * 将json字符串转成目标对象
     */
    public static ResponseBean getResponseBean(String jsonMsg) {
        // Empty text and any Gson exception both produce a bean with code -1 and a generic retry
        // message, so callers can check the code instead of catching.
        ResponseBean bean = null;
        if (!TextUtil.isEmpty(jsonMsg)) {
            try {
                Gson gson = new Gson();
                bean = gson.fromJson(jsonMsg, ResponseBean.class);
                return bean;
            } catch (Exception e) {
                bean = new ResponseBean();
                bean.setCode(-1);
                bean.setMessage("好像遇到点问题，请稍后再试");
                return bean;
            }
        } else {
            bean = new ResponseBean();
            bean.setCode(-1);
            bean.setMessage("好像遇到点问题，请稍后再试");
            return bean;
        }
    }


    /**
     * Returns obj.state from a reply such as {"obj":{"state":true}}. Empty text, missing keys, an
     * obj that is not an object, a state getBoolean rejects, or a parse error all give false.
     */
    public static boolean getIsPast(String jsonMsg){

        if(!TextUtil.isEmpty(jsonMsg)){
            try {
                JSONObject jsonObject = new JSONObject(jsonMsg);
                if (jsonObject.has("obj"))
                {
                    JSONObject objJsonObject = jsonObject.getJSONObject("obj");
                    if(objJsonObject.has("state")){
                        return objJsonObject.getBoolean("state");
                    }else{
                        return false;
                    }


                }else{

                    return false;
                }

            }catch (Exception  e){
                return false;
            }
        }else{
            return false;
        }

    }
}
