/*
 * A code and message pair with getters and setters, so callers can build one as well as read one.
 */
package net.ixleria.vclass.bean;

/**
 * 服务器通用返回：code 为 0 表示成功
 */
public class ResponseBean {
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
