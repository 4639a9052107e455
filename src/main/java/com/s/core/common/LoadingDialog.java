/*
 * Shows and hides one ProgressDialog with a message, built lazily from the stored context and
 * reused across shows. Every UI step goes through runOnMainThread, which uses the Activity held by
 * ActivityHolder if there is one and otherwise the main looper. show queues a dismiss before its
 * own show step. Calls from a background thread are queued in order, and calls on the UI thread
 * with an Activity held run at once in order, so the dismiss always acts before the new show.
 */
package com.s.core.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LoadingDialog {

    private ProgressDialog progressDialog;
    private Context context;

    public LoadingDialog(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /**
     * runOnUiThread runs the task at once when called on the UI thread; the Handler path always
     * queues it.
     */
    private void runOnMainThread(Runnable runnable) {
        Activity activity = ActivityHolder.getInstance().getActivity();
        if (activity != null) {
            activity.runOnUiThread(runnable);
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    /**
     * 展示Loading
     *
     * @param msg 提示文字
     */
    public void show(final String msg) {
        // 如果已经是打开状态了，就关闭，然后在开启
        dismiss();

        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Created only once, so later shows change the message on the same dialog.
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(getContext());
                }
                progressDialog.setMessage(msg);
                // Not cancelable by touch or back key, so only dismiss() closes it.
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setCancelable(false);
                progressDialog.show();
            }
        });
    }

    /**
     * 隐藏Loading
     */
    public void dismiss() {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Checked on the main thread, after a show that was posted before this dismiss.
                if (progressDialog == null || !progressDialog.isShowing()) {
                    return;
                }
                progressDialog.cancel();
                progressDialog.dismiss();
            }
        });
    }
}
