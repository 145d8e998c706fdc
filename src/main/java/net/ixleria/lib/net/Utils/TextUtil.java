package net.ixleria.lib.net.Utils;

import java.util.regex.Pattern;

/**
 * String checks used by the forms and the update dialog.
 */
public class TextUtil {
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    /** True for null, "" and the text "null" that the server sends for a missing value. */
    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0 || "null".equalsIgnoreCase(s.trim());
    }

    public static boolean emailFormat(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }

    /** 13812345678 -> 138****5678; shorter numbers are returned unchanged. */
    public static String hideMobile(String mobile) {
        if (mobile == null || mobile.length() < 11) return mobile;
        return mobile.substring(0, 3) + "****" + mobile.substring(mobile.length() - 4);
    }
}
