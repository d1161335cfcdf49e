/*
 * Shows short toasts and one shared spinner progress dialog through a lazily created singleton.
 * All work on the toast and dialog fields goes through runOnMain, so those fields are only touched
 * on the main thread. A dialog belongs to the page found by unwrapping the given context. Showing
 * again for that same page while the dialog is visible only changes its message; showing for
 * another page first closes the old dialog.
 */
package com.albetia.hhbaseutils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 提示工具：短提示（Toast）和一个全局共用的进度对话框。
 * <p>
 * Every show call reuses the one dialog (a second show only changes its text), and every dismiss
 * closes it, whichever page opened it. Calls from worker threads are passed to the main thread.
 */
public final class LoadingDialogs {

    private static LoadingDialogs instance;

    /**
     * Bound to the main looper, so tasks posted from worker threads run on the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ProgressDialog progressDialog;
    private Toast toast;

    private LoadingDialogs() {
    }

    public static synchronized LoadingDialogs getInstance() {
        if (instance == null) {
            instance = new LoadingDialogs();
        }
        return instance;
    }

    public void showToast(Context context, int msgRes) {
        if (context == null) {
            return;
        }
        // The resource string is looked up on the caller's thread, before the switch to the main
        // thread.
        showToast(context, context.getString(msgRes));
    }

    public void showToast(final Context context, final String msg) {
        if (context == null || msg == null) {
            return;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // Cancelling the previous toast makes quick calls replace one another instead of
                // queueing. The toast is built on the application context, so it holds no page.
                if (toast != null) {
                    toast.cancel();
                }
                toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
                toast.show();
            }
        });
    }

    public void showProgressDialog(Context context, int msgRes) {
        if (context == null) {
            return;
        }
        showProgressDialog(context, context.getString(msgRes));
    }

    public void showProgressDialog(final Context context, final String msg) {
        if (context == null) {
            return;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                Activity activity = findActivity(context);
                // No dialog is shown for a closing page, or for a context with no Activity in its
                // wrapper chain, such as the application context.
                if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }
                if (progressDialog != null && progressDialog.getOwnerActivity() == activity
                        && progressDialog.isShowing()) {
                    progressDialog.setMessage(msg);
                    return;
                }
                // Dismisses a dialog still showing for another page and clears the field before
                // the new dialog takes its place.
                closeDialog();
                progressDialog = new ProgressDialog(activity);
                progressDialog.setOwnerActivity(activity);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setMessage(msg);
                progressDialog.show();
            }
        });
    }

    public void dismissProgressDialog() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                closeDialog();
            }
        });
    }

    private void closeDialog() {
        if (progressDialog == null) {
            return;
        }
        Activity owner = progressDialog.getOwnerActivity();
        try {
            // Dismissing is skipped when the owner page is destroyed. The field is cleared in
            // every case, so the next show starts fresh.
            if (progressDialog.isShowing() && owner != null && !owner.isDestroyed()) {
                progressDialog.dismiss();
            }
        } catch (IllegalArgumentException e) {
            // The window was already detached from its page.
        }
        progressDialog = null;
    }

    private void runOnMain(Runnable task) {
        // On the main thread the task runs at once. Elsewhere it goes to the end of the main
        // queue, so calls from one worker thread keep their order.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            mainHandler.post(task);
        }
    }

    private static Activity findActivity(Context context) {
        // Follows getBaseContext links until an Activity turns up; a context that is not a wrapper
        // ends the walk with null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
