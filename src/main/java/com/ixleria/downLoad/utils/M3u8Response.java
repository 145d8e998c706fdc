/*
 * Immutable pair of a result code and a message, set once in the constructor and only read
 * afterwards.
 */
package com.ixleria.downLoad.utils;

/**
 * m3u8解析结果：code为0表示成功，否则为错误码及错误信息
 */
public class M3u8Response {
    private int code;
    private String message;

    public M3u8Response(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
