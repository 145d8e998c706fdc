/*
 * A status code and message plus a nested data block; only getters are offered, so the values come
 * from whatever fills the fields.
 */
package net.ixleria.vclass.bean;

/**
 * 注册第二步（校验手机号）的返回：data.use 为下一步取验证码的用途
 */
public class RegisterSendVCodeRespose {
    private int code;
    private String message;
    private DataBean data;

    public static class DataBean {
        private int use;

        public int getUse() {
            return use;
        }
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }
}
