/*
 * Setup runs in onCreate in a fixed order: the static Context first, then the crash handler, so
 * the Context is already set by the time the handler is installed.
 */
package com.zenvirix.jiubaihui.base;

import android.app.Application;
import android.content.Context;

import com.zenvirix.jiubaihui.ui.SplashActivity;
import com.zenvirix.jiubaihui.utils.CrashHandler;

/**
 * The app's Application: keeps the application Context for code without a page (request
 * parameters, prefs) and installs the crash handler, which restarts SplashActivity.
 */
public class AlbetiaApplication extends Application {

    /**
     * Holds the application Context, not an Activity, so keeping it static ties nothing to a
     * page's lifetime.
     */
    private static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        CrashHandler.getInstance().install(this, SplashActivity.class);
    }

    /**
     * The application Context, or null before onCreate has run.
     */
    public static Context getAppContext() {
        return appContext;
    }
}
