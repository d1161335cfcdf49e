/*
 * Shows the crash toast on its own thread, which needs a prepared looper; Looper.loop then keeps
 * the thread running to display it.
 */
package com.zenvirix.jiubaihui.utils;

import android.os.Looper;
import android.widget.Toast;

final class ToastThread extends Thread {

    final CrashHandler crashHandler;

    ToastThread(CrashHandler crashHandler) {
        this.crashHandler = crashHandler;
    }

    @Override
    public void run() {
        Looper.prepare();
        Toast.makeText(crashHandler.context, "很抱歉,程序出现异常,即将退出.", Toast.LENGTH_SHORT).show();
        Looper.loop();
    }

}
