package com.albetia.hhbaseutils;

/**
 * Value hook that JsonUtils runs on every nested JSON value.
 */
public final class f {

    private f() {
    }

    /**
     * Hands back the value as it is; null becomes "".
     */
    public static String d(String value) {
        return value == null ? "" : value;
    }
}
