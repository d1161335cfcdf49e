/*
 * Turns the string figures of server models into numbers without throwing: null, blank or
 * malformed text yields a default, and formatMoney turns a double back into two-decimal text.
 */
package com.zenvirix.jiubaihui.utils;

import java.math.BigDecimal;
import java.util.Locale;

/**
 * Lenient number parsing for the string figures in server models.
 */
public final class NumberUtils {

    private NumberUtils() {
    }

    /**
     * The text as an int (surrounding spaces ignored), or defaultValue when it is null or not an
     * integer.
     */
    public static int stringToInt(String text, int defaultValue) {
        if (text == null) {
            return defaultValue;
        }
        try {
            // Decimals are refused, so "12.5" returns defaultValue, while " 7 " returns 7.
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * The text as a float, or defaultValue when it is null or not a number.
     */
    public static float stringToFloat(String text, float defaultValue) {
        if (text == null) {
            return defaultValue;
        }
        try {
            float value = Float.parseFloat(text.trim());
            // Text "NaN" parses without error, so it is mapped to the default here; "Infinity"
            // still passes through.
            return Float.isNaN(value) ? defaultValue : value;
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * The text as a double, or 0 when it is null or not a number.
     */
    public static double toDouble(String text) {
        if (text == null) {
            return 0;
        }
        try {
            double value = Double.parseDouble(text.trim());
            return Double.isNaN(value) ? 0 : value;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Amount with two decimals, rounded half up ("12.50").
     */
    public static String formatMoney(double amount) {
        // BigDecimal cannot hold NaN or infinity and would throw, so these give "0.00" first.
        if (Double.isNaN(amount) || Double.isInfinite(amount)) {
            return "0.00";
        }
        // Going through Double.toString makes 2.675 round to "2.68", where the exact binary value
        // would give 2.67; HALF_UP sends -1.005 to -1.01; Locale.US keeps the dot as separator.
        return String.format(Locale.US, "%.2f",
                new BigDecimal(Double.toString(amount)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
    }
}
