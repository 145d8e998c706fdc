/*
 * Login bean holding a user name and type, built from JSON that either wraps the user under "obj"
 * or is the user itself.
 */
package net.ixleria.vclass.bean.v2;

import com.google.gson.Gson;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 登陆用的实体类
 */


public class User implements Serializable {
    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    private String userName;
    private String userType;

    /**
     * A reply with "obj" maps that value, otherwise the whole text goes to fromJson; a non-object
     * input fails in JSONObject and returns null.
     */
    public static User fromJsonByObj(String jsonStr) {
        try {
            JSONObject _obj = new JSONObject(jsonStr);
            Gson gson = new Gson();
            if (_obj.has("obj")) {
                return gson.fromJson(_obj.getString("obj"), User.class);
            }else {
                return fromJson(jsonStr);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Maps the whole text straight to User with Gson; any Gson failure is printed and gives null.
     */
    public static User fromJson(String jsonStr){
        try {
            Gson gson = new Gson();
            return gson.fromJson(jsonStr,User.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
