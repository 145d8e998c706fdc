/*
 * A library's id, name, client type and display name, built by fromJson from either a response
 * with an obj wrapper or bare JSON. Only the id has a getter; the other three fields have setters
 * only.
 */
package net.ixleria.vclass.bean.v2;

import com.google.gson.Gson;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 图书馆信息：服务器返回 obj，本地以 Gson 串存于 Preferences
 */
public class LibraryInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private int id;
    private String name;
    private String clientType;
    private String showName;

    /**
     * 有 obj 时解析 obj，否则整段当作 LibraryInfo 解析；失败返回 null
     */
    public static LibraryInfo fromJson(String jsonStr) {
        try {
            JSONObject _obj = new JSONObject(jsonStr);
            Gson gson = new Gson();
            // obj is turned back into JSON text by getString before Gson reads it; an obj of JSON
            // null gives null.
            if (_obj.has("obj")) {
                return gson.fromJson(_obj.getString("obj"), LibraryInfo.class);
            }
            return gson.fromJson(jsonStr, LibraryInfo.class);
        } catch (Exception e) {
            // Malformed JSON or a Gson type mismatch is printed here, and callers get null.
            e.printStackTrace();
        }
        return null;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }
}
