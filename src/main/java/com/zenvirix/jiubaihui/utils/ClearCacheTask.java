/*
 * Runnable that deletes the given path on a worker thread, then sends a what=0 message to the
 * CacheManager's handler so the TextView is reset on the handler's thread.
 */
package com.zenvirix.jiubaihui.utils;

import android.content.Context;
import android.os.Message;
import android.widget.TextView;

final class ClearCacheTask implements Runnable {

    private final boolean useView;
    private final CacheManager cacheManager;
    private final String path;
    private final TextView view;
    private final Context context;

    ClearCacheTask(CacheManager cacheManager, String path, TextView view, Context context){
        this.cacheManager = cacheManager;
        this.path = path;
        this.view = view;
        this.context = context;
        // The only constructor sets this, so the message carries the view.
        this.useView = true;
    }

    @Override
    public void run() {
        cacheManager.deleteFile(path);
        // Stores the context on the view as its tag before the view is handed to the handler.
        view.setTag(context);
        Message msg = cacheManager.handler.obtainMessage();
        msg.what = 0;
        if (useView) {
            msg.obj = view;
        } else {
            msg.obj = context;
        }
        cacheManager.handler.sendMessage(msg);
    }

}
