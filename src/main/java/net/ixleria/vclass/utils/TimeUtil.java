/*
 * Formats epoch milliseconds as "yyyy-MM-dd HH:mm" in the default time zone. Text that already
 * contains "-" is returned unchanged.
 */
package net.ixleria.vclass.utils;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class TimeUtil {
    public static String convertTime(long time){
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return formatter.format(calendar.getTime());
    }

    public static String convertTime(String timeStr) {
        String time = timeStr;
        // Empty text and text containing "-" are returned as is. Other text must be a whole
        // number, or parseLong throws NumberFormatException.
        if (!TextUtils.isEmpty(time) && !time.contains("-")) {
            time = TimeUtil.convertTime(Long.parseLong(timeStr));
        }
        return time;
    }


}
