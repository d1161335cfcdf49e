/*
 * Wraps worker-thread results into Messages: sendErrorMessage fixes what to WHAT_ERROR, and both
 * methods put the code in arg1 and the text in obj before sending to the page's Handler.
 */
package com.zenvirix.jiubaihui.utils;

import android.os.Handler;
import android.os.Message;

/**
 * Posts request results from worker threads to a page's Handler. Pages read arg1 as the server
 * code (-1 = no network) and obj as the server's msg text.
 */
public final class HandlerUtils {

    /** what of every error message; pages handle it as "show msg, or net_error for -1". */
    public static final int WHAT_ERROR = 100;

    private HandlerUtils() {
    }

    /**
     * Sends what=100, arg1=code, obj=msg.
     */
    public static void sendErrorMessage(Handler handler, int code, String msg) {
        sendHandlerMessage(handler, WHAT_ERROR, code, msg);
    }

    /**
     * Sends what, arg1=code, obj=msg. Does nothing when handler is null.
     */
    public static void sendHandlerMessage(Handler handler, int what, int code, String msg) {
        if (handler == null) {
            return;
        }
        // obtainMessage takes a Message from the global pool instead of allocating one; it is sent
        // to the end of the handler's queue.
        Message message = handler.obtainMessage();
        message.what = what;
        message.arg1 = code;
        message.obj = msg;
        handler.sendMessage(message);
    }
}
