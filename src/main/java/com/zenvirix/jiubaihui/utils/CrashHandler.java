/*
 * Replaces the process's default uncaught-exception handler with a singleton that writes each
 * crash to a timestamped log file. install must be called first: it stores the context and restart
 * activity, keeps the previous handler and sets initialized. When initialized, a crash schedules a
 * relaunch through AlarmManager with the log text as an extra and exits; otherwise it uploads the
 * log, shows a toast on a separate looper thread, waits three seconds and kills the process.
 */
package com.zenvirix.jiubaihui.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;

import com.albetia.hhbaseutils.AppInfoUtils;
import com.albetia.hhbaseutils.HttpUtils;
import com.zenvirix.jiubaihui.constant.StoragePaths;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class CrashHandler implements Thread.UncaughtExceptionHandler {
    /**
     * Handler that was in place before install; it is called only when the exception is null.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;// 系统默认的UncaughtException处理类
    private static CrashHandler instance;// CrashHandler实例
    /**
     * Package-visible so ToastThread can use it for its toast.
     */
    Context context;// 程序的Context对象
    /**
     * Its entries are written first into each log as key=value lines.
     */
    private Map<String, String> deviceInfo = new HashMap<String, String>();

    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");// 时间格式化

    /**
     * Joined directly with the file name, so it must end with a path separator.
     */
    private String logDir = StoragePaths.logPath;// 保存的日志文件路径

    /**
     * Log text of the last written crash, passed as an extra to the restart activity.
     */
    private String errorMessage = "";

    private Class<? extends AppCompatActivity> activityClass;

    private boolean initialized = false;// 是否初始化

    private CrashHandler() {
    }

    /**
     * 获取CrashHandler实例
     *
     * @return CrashHandler
     */
    public static CrashHandler getInstance() {
        if (null == instance) {
            instance = new CrashHandler();
        }
        return instance;
    }

    /**
     * 安装程序崩溃对象，在程序入口调用即可
     * @param currentContext
     * @param cls
     */
    public void install(Context currentContext, Class<? extends AppCompatActivity> cls) {
        // 获取Context，用于上下文之间的通信
        context = currentContext;
        // This flag selects the restart path over the upload, toast and kill path in
        // uncaughtException.
        initialized = true;
        activityClass = cls;
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();// 获取系统默认的UncaughtException处理器
        Thread.setDefaultUncaughtExceptionHandler(this);// 设置系统默认的UncaughtException处理器在程序崩溃结束后由自己的UncaughtException处理器处理
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        boolean isHandled = false;
        if (ex == null) {
            isHandled = false;
        } else {
            // Runs before the intent is built, because it fills errorMessage, which goes into the
            // extra.
            saveCrashLog(ex);
            // 已初始化时重启应用，否则使用Toast来提示异常
            if (initialized) {
                Intent intent = null;
                if (null == activityClass) {
                    // With no activity class, the app's launch intent is used and carries no error
                    // text.
                    intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                } else {
                    intent = new Intent(context, activityClass);
                    intent.putExtra("error", errorMessage);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                // FLAG_ONE_SHOT lets the intent be used once; the alarm is set to the current
                // time, so it fires right after this process exits.
                PendingIntent restartIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
                AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                mgr.set(AlarmManager.RTC, System.currentTimeMillis(), restartIntent);
                System.exit(1);
            } else {
                new ToastThread(this).start();
            }
            isHandled = true;
        }
        // Only a null exception reaches the saved handler; otherwise, when not initialized, the
        // process is ended below.
        if (!isHandled && defaultHandler != null) {
            // 如果用户没有处理则让系统默认的异常处理器来处理
            defaultHandler.uncaughtException(thread, ex);
        } else {
            if (!initialized) {
                try {
                    // The pause gives the toast thread time to show its message before the process
                    // is killed.
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    Log.e("CrashHandler", "error : ", e);
                }
                // 退出程序
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(1);
            }
        }
    }

    /**
     * 保存错误信息到文件中
     *
     * @param ex
     * @return
     */
    private String saveCrashLog(Throwable ex) {
        StringBuffer sb = new StringBuffer();
        Iterator iterator = deviceInfo.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            String key = (String) entry.getKey();
            String value = (String) entry.getValue();
            sb.append(key + "=" + value + "\n");
        }
        Writer writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        ex.printStackTrace(printWriter);
        // Each cause in the chain is printed again after the main trace.
        Throwable cause = ex.getCause();
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        printWriter.close();
        String result = writer.toString();
        sb.append(result);

        try {
            long timestamp = System.currentTimeMillis();
            String time = dateFormat.format(new Date());
            // Name is "crash-", the formatted local time, "-", the epoch millis and ".log"; the
            // millis keep names distinct within the same second.
            String fileName = "crash-" + time + "-" + timestamp + ".log";
            File dir = new File(logDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File logFile = new File(logDir + fileName);
            if (!logFile.exists()) {
                logFile.createNewFile();
            }
            try (FileOutputStream fos = new FileOutputStream(logFile)) {
                fos.write(sb.toString().getBytes());
            }

            // errorMessage changes only after the write succeeds; if writing throws, it keeps its
            // previous value, initially empty.
            if (initialized) {
                errorMessage = sb.toString();
            } else {
                // 上传到服务器分析
                reportError(context, sb.toString());
            }

            return fileName;
        } catch (Exception e) {
            Log.e("CrashHandler", "an error occured while writing file...", e);
        }
        // null tells the caller that the log could not be written.
        return null;
    }

    /**
     * 提交崩溃日志
     *
     * @param context
     * @param errorlog
     */
    public void reportError(final Context context, final String errorlog) {
        // Empty or null logs are not sent; the POST runs on a new thread so the caller is not
        // blocked.
        if(!TextUtils.isEmpty(errorlog)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Map<String, String> map = new HashMap<>();
                    map.put("project_id", "YOUR_PROJECT_ID");
                    map.put("error", errorlog);
                    map.put("phone_makers", Build.MANUFACTURER + "==versionName==" + AppInfoUtils.getVersionName(context));
                    map.put("phone_model", Build.MODEL);
                    // The endpoint comes from a system property, with a built-in default when it
                    // is unset.
                    HttpUtils.post(System.getProperty("jiubaihui.bugreport.url", "http://bugreport.example/projectbugadd"), map);
                }
            }).start();
        }
    }

}
