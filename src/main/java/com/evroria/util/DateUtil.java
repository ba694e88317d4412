package com.evroria.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date text as the server sends it (yyyyMMddHHmmss) and as the screens show it.
 */
public class DateUtil {

    private static final String PATTERN_DATETIME = "yyyyMMddHHmmss";
    private static final String PATTERN_DATE = "yyyy-MM-dd";

    public static String formatDateTime(Date date) {
        return getStringByPattern(date, PATTERN_DATETIME);
    }

    public static Date parseDateTime(String dateTime) throws ParseException {
        // A new formatter per call, since SimpleDateFormat is not thread-safe. Throws
        // ParseException on bad text, unlike getDateByPattern.
        return new SimpleDateFormat(PATTERN_DATETIME, Locale.CHINA).parse(dateTime);
    }

    public static String formatDate(Date date) {
        return getStringByPattern(date, PATTERN_DATE);
    }

    /**
     * null when the text does not match the pattern.
     */
    public static Date getDateByPattern(String date, String pattern) {
        try {
            // Fixed locale so parsing and output do not vary with the device language.
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(date);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getStringByPattern(Date date, String pattern) {
        // A null date gives "" instead of throwing.
        return date == null ? "" : new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }
}
