/*
 * Holds one static int that any code can read or overwrite.
 */
package com.zenvirix.jiubaihui.utils;

/**
 * 全局共享的状态值
 */

public final class StateHolder {
    public static int value = 0;
}
