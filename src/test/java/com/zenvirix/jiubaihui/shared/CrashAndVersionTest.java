/*
 * Robolectric tests for crash recovery and the version check. A crash on a worker thread must
 * reach the installed CrashHandler, which schedules an alarm that restarts SplashActivity with the
 * stack trace in the "error" extra. Building that splash from the saved intent must add one entry
 * with the same trace to StubServer's bug reports. Two further tests compare the installed
 * versionName with the server's 1.0.0: an older one gets a download dialog that writes the APK to
 * StoragePaths.apkPath, and an equal one gets an up-to-date toast. Every System.exit reached while
 * the crash is handled is turned into an exception by withoutExit.
 */
package com.zenvirix.jiubaihui.shared;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.albetia.hhbaseutils.StreamUtils;
import com.albetia.hhbaseutils.TipDialog;
import com.zenvirix.jiubaihui.AppTestBase;
import com.zenvirix.jiubaihui.MainActivity;
import com.zenvirix.jiubaihui.R;
import com.zenvirix.jiubaihui.base.setting.ui.AboutUsActivity;
import com.zenvirix.jiubaihui.constant.StoragePaths;
import com.zenvirix.jiubaihui.ui.SplashActivity;
import com.zenvirix.jiubaihui.utils.CrashHandler;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.util.Map;

import backend.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J1's crash report and J2's version check.
 */
public class CrashAndVersionTest extends AppTestBase {

    /** Turns System.exit into an exception while it runs (the JVM's tests must go on), then restores. */
    private static void withoutExit(Runnable body) {
        // Every permission check passes, so installing this manager blocks nothing but process
        // exit.
        SecurityManager noExit = new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                // The exception aborts System.exit in the thread that called it, so the crash
                // handler's thread ends instead of the test JVM.
                throw new SecurityException("exit " + status);
            }
        };
        System.setSecurityManager(noExit);
        try {
            body.run();
        } finally {
            // Runs even when the body throws, so later tests never run under the exit-blocking
            // manager.
            System.setSecurityManager(null);
        }
    }

    @Test
    public void uncaughtExceptionRestartsTheSplashWhichPostsTheReport() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Precondition: application startup has already made CrashHandler the default handler,
        // otherwise the crash below would never reach it.
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
        withoutExit(() -> {
            // The exception is thrown on its own thread so it goes to the default uncaught handler
            // rather than failing this test method.
            Thread worker = new Thread(() -> {
                throw new IllegalStateException("boom");
            });
            worker.start();
            try {
                // Joining makes sure the handler has finished, and so has scheduled its alarm,
                // before the alarm is inspected.
                worker.join();
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // The scheduled alarm's PendingIntent holds the restart intent, and getSavedIntent unwraps
        // it.
        Intent restart = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        String error = restart.getStringExtra("error");
        assertTrue(error, error.contains("java.lang.IllegalStateException: boom"));

        // Counting first lets the new report be read at index "before", whatever reports earlier
        // tests left on the server.
        int before = StubServer.bugReports().size();
        Robolectric.buildActivity(SplashActivity.class, restart).setup();
        waitFor(() -> StubServer.bugReports().size() > before);
        Map<String, String> report = StubServer.bugReports().get(before);
        assertEquals(error, report.get("error"));
        // The device field is expected to end with the app's versionName.
        assertTrue(report.get("phone_makers").endsWith("==versionName==1.0.0"));
    }

    @Test
    public void startOffersANewerVersionForDownload() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Lowering the installed versionName below the server's 1.0.0 is what makes the check
        // offer an update.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9.9";
        // The old APK is deleted so the content checked below must come from this download.
        new File(StoragePaths.apkPath).delete();
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof TipDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.hh_u_tv_tip_message)).getText().toString().contains("1.0.0"));
        dialog.findViewById(R.id.hh_u_tv_tip_sure).performClick();
        // The download may finish either by starting an activity or by showing a toast, so the
        // wait accepts both.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null || ShadowToast.getTextOfLatestToast() != null);
        File apk = new File(StoragePaths.apkPath);
        assertTrue(StreamUtils.readString(new FileInputStream(apk)).startsWith("stand-in installer"));
    }

    @Test
    public void aboutSaysWhenTheAppIsNewest() {
        // The versionName is left unchanged here, so it matches the server's and the update tap
        // must only report that the app is current.
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        waitForContent(() -> about.getWindow().getDecorView());
        about.findViewById(R.id.tv_about_version_update).performClick();
        waitFor(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
    }
}
