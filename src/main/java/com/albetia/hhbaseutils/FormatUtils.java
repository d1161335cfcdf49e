/*
 * Parses and formats dates with SimpleDateFormat under the China locale, and checks for an
 * 11-digit number starting with 1. Each call builds its own formatter, so no formatter is shared
 * between threads. Empty input or text that does not parse gives null or "" instead of an
 * exception.
 */
package com.albetia.hhbaseutils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

public final class FormatUtils {

    private static final Pattern PHONE_PATTERN = Pattern.compile("^1\\d{10}$");

    private FormatUtils() {
    }

    /**
     * Parses the leading part of the text that matches the pattern; null when it does not match.
     */
    public static Date parseDate(String text, String pattern) {
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(pattern)) {
            return null;
        }
        try {
            // Surrounding spaces are removed first, and characters left after the pattern is
            // satisfied are ignored.
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(text.trim());
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Formats the date; a null date gives "".
     */
    public static String formatDate(Date date, String pattern) {
        if (date == null || TextUtils.isEmpty(pattern)) {
            return "";
        }
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /**
     * A mainland mobile number: 11 digits starting with 1.
     */
    public static boolean isPhoneNumber(String phone) {
        // Leading and trailing spaces are allowed, but only digits may remain, so a "+86" prefix
        // or dashes fail.
        return phone != null && PHONE_PATTERN.matcher(phone.trim()).matches();
    }
}
