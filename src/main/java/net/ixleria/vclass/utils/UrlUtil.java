/*
 * Parses the query part of a URL string into a key-value map. URLRequest hands the trimmed text to
 * TruncateUrlPage, which keeps only what follows the first '?', then splits that on '&' into pairs
 * and each pair on '='.
 */
package net.ixleria.vclass.utils;

import java.util.HashMap;
import java.util.Map;

import net.ixleria.lib.net.Utils.TextUtil;

/**
 * URL相关工具类
 */
public class UrlUtil {
    public static final String KEY_PATH = "path";
    public static final String KEY_THUMBNAIL = "thumbnail";

    /**
     * 从URL字符串中获取参数，返回一个映射表
     *
     * @param url :url 格式必须合法，必须包含?
     * @return 映射表
     */
    public static Map<String, String> URLRequest(String url) {
        Map<String, String> mapRequest = new HashMap<String, String>();
        if (TextUtil.isEmpty(url)) {
            return mapRequest;
        }
        String strUrlparam = TruncateUrlPage(url);
        if (strUrlparam == null) {
            return mapRequest;
        }
        //每个键值为一组
        String[] arrSplit = strUrlparam.split("[&]");
        // Example: "a?x=1&y&z=2=3" gives {x:"1", y:"", z:"2"}. Pieces after a second '=' are
        // dropped, values are not decoded, and a later duplicate key overwrites an earlier one.
        for (String strSplit : arrSplit) {
            String[] arrSplitequal = strSplit.split("[=]");
            //解析出键值
            if (arrSplitequal.length > 1) {
                //正确解析
                mapRequest.put(arrSplitequal[0], arrSplitequal[1]);
            } else if (!"".equals(arrSplitequal[0])) {
                //只有参数没有值，值记为空串
                mapRequest.put(arrSplitequal[0], "");
            }
        }
        return mapRequest;
    }

    /**
     * 去掉url中的路径，留下请求参数部分
     *
     * @param strURL :url地址
     * @return url请求参数部分
     */
    private static String TruncateUrlPage(String strURL) {
        String strAllParam = null;
        strURL = strURL.trim();
        // With "a?" the split drops the trailing empty piece, so one element remains, null is
        // returned and URLRequest gives an empty map.
        String[] arrSplit = strURL.split("[?]");
        if (strURL.length() > 1 && arrSplit.length > 1 && arrSplit[1] != null) {
            strAllParam = arrSplit[1];
        }
        return strAllParam;
    }
}
