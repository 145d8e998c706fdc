/*
 * Thin wrapper over android.util.Base64: encoding uses NO_WRAP, so output has no line breaks,
 * while decoding uses the DEFAULT flags.
 */
package net.ixleria.vclass.utils;

/**
 * 标准 Base64（不换行），用于登录、修改密码时的密码编码及本地加密串
 */
public class Base64 {
    private static final String TAG = "Base64";

    public static String encode(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }

    public static byte[] decode(String str) {
        return android.util.Base64.decode(str, android.util.Base64.DEFAULT);
    }
}
