/*
 * String helpers: a null-or-empty check, and a builder for the course detail H5 page address made
 * from the API base plus query parameters.
 */
package net.ixleria.vclass.utils;

import java.net.URLEncoder;

import net.ixleria.lib.net.Utils.LogUtil;
import net.ixleria.vclass.http.APIProtocol;

/**
 * 字符串工具
 */
public class StringUtils {
    private static final String TAG = "StringUtils";

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * 课程详情 H5 页地址，课程名按 UTF-8 编码
     */
    public static String getCourseDetailUrl(String libraryId, String courseId, String sid, String userId, String name) {
        // If encoding fails, the name parameter is left empty and the URL is still built.
        String encodedName = "";
        try {
            encodedName = URLEncoder.encode(name == null ? "" : name, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only the name is URL-encoded; the other four values go into the query as given, and a
        // null one appears as the text "null".
        String url = APIProtocol.BASE + "/h5/course?libraryId=" + libraryId + "&productId=" + courseId
                + "&sid=" + sid + "&userId=" + userId + "&name=" + encodedName;
        LogUtil.d(TAG, "getCourseDetailUrl==>" + url);
        return url;
    }
}
