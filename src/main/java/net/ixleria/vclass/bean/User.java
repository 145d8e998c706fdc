/*
 * A Serializable user record for login and registration, built from a JSON response by
 * fromJsonByObj with Gson, which matches JSON keys to the field names such as sid, userId and
 * mobileLibraryId.
 */
package net.ixleria.vclass.bean;

import com.google.gson.Gson;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 登录、注册用的用户实体
 */
public class User implements Serializable {
    private static final long serialVersionUID = 1L;
    private String sid;
    private String userId;
    private String userName;
    private String password;
    private String mobile;
    private String mobileLibraryId;

    /**
     * 有 obj 时只解析 obj，否则整段当作 User 解析；失败返回 null
     */
    public static User fromJsonByObj(String jsonStr) {
        try {
            JSONObject _obj = new JSONObject(jsonStr);
            Gson gson = new Gson();
            // Example: {"code":0,"obj":{"sid":"a1"}} gives a User with sid "a1"; getString turns
            // the nested object back into JSON text for Gson.
            if (_obj.has("obj")) {
                // If obj is JSON null, getString gives the text null and Gson returns null.
                return gson.fromJson(_obj.getString("obj"), User.class);
            }
            return gson.fromJson(jsonStr, User.class);
        } catch (Exception e) {
            // Malformed JSON, a top level that is not an object, or a Gson type mismatch all end
            // here and yield null.
            e.printStackTrace();
        }
        return null;
    }

    public String getSid() {
        return sid;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getMobileLibraryId() {
        return mobileLibraryId;
    }

    public void setMobileLibraryId(String mobileLibraryId) {
        this.mobileLibraryId = mobileLibraryId;
    }
}
