/*
 * Checks whether text is blank.
 */
package com.albetia.hhbaseutils;

public final class StringUtils {

    private StringUtils() {
    }

    /**
     * True for null, "" and text made only of blanks.
     */
    public static boolean isEmpty(String text) {
        // trim drops every character up to space, so "\t\n " counts as empty too.
        return text == null || text.trim().length() == 0;
    }
}
