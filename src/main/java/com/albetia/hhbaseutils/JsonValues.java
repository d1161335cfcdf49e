/*
 * Holds one string helper that maps null to "" and returns any other value unchanged.
 */
package com.albetia.hhbaseutils;

/**
 * Value hook that JsonUtils runs on every nested JSON value.
 */
public final class JsonValues {

    private JsonValues() {
    }

    /**
     * Hands back the value as it is; null becomes "".
     */
    public static String emptyIfNull(String value) {
        return value == null ? "" : value;
    }
}
