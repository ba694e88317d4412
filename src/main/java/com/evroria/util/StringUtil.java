package com.evroria.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * String checks used by forms and scanners.
 */
public class StringUtil {

    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    /**
     * Checks shape only, after trimming: 1, then a digit 3-9, then nine more digits.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * True for null, "" and blanks only.
     */
    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static boolean isEmail(String email) {
        return email != null && EMAIL.matcher(email.trim()).matches();
    }

    /**
     * Mainland mobile number: 11 digits starting with 13-19.
     */
    public static boolean isMobile(String mobile) {
        return mobile != null && MOBILE.matcher(mobile.trim()).matches();
    }

    /**
     * Number of characters; 0 for null.
     */
    public static int getStrLength(String str) {
        return str == null ? 0 : str.length();
    }

    /**
     * Value of key in a text such as "user_id=12&x=y", "user_id:12" or {"user_id":"12"};
     * "" when the key is absent.
     */
    public static String getValue(String text, String key) {
        if (text == null) {
            return "";
        }
        // The key is matched literally. The value stops at a quote, &, comma, semicolon, brace or
        // whitespace. The first match wins, so key id also matches inside user_id.
        Matcher m = Pattern.compile("\"?" + Pattern.quote(key) + "\"?\\s*[:=]\\s*\"?([^\"&,;}\\s]*)").matcher(text);
        return m.find() ? m.group(1) : "";
    }
}
