package com.ixleria.media.ui.utils;

import java.util.Locale;

/**
 * Formats a play time in milliseconds as mm:ss, or h:mm:ss from one hour on.
 */
public class DKTimeFormatter {
    private static final String TAG = "DKTimeFormatter";
    private static final DKTimeFormatter INSTANCE = new DKTimeFormatter();

    public static DKTimeFormatter getInstance() {
        return INSTANCE;
    }

    public String stringForTime(int timeMs) {
        int total = Math.max(timeMs, 0) / 1000;
        int h = total / 3600, m = total / 60 % 60, s = total % 60;
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s) : String.format(Locale.US, "%02d:%02d", m, s);
    }
}
