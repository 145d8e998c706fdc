/*
 * Holds a status code and an obj block with the session id, user name, user id and bound mobile as
 * strings, each offered through a getter only.
 */
package net.ixleria.vclass.bean;

/**
 * 快速注册/快速登录的返回
 */
public class RegisterServerRespose {
    private int code;
    private ObjBean obj;

    /**
     * getObj returns this block itself; it stays null until something fills it.
     */
    public static class ObjBean {
        private String sid;
        private String user_name;
        private String user_id;
        private String binding_mobile;

        public String getSid() {
            return sid;
        }

        public String getUser_name() {
            return user_name;
        }

        public String getUser_id() {
            return user_id;
        }

        public String getBinding_mobile() {
            return binding_mobile;
        }
    }

    public int getCode() {
        return code;
    }

    public ObjBean getObj() {
        return obj;
    }
}
