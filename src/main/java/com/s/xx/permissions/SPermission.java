/*
 * Checks runtime permissions for an Activity and, when any are missing, shows a tip dialog whose
 * confirm button starts the request through ConfirmRequestListener. With constantRequest set, a
 * request that ends without every grant calls showForcePermissionDialog, which opens the
 * permission settings and then ends the process.
 */
package com.s.xx.permissions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.s.core.common.ActivityHolder;
import com.s.core.common.SUtils;
import com.s.core.language.LanguageManager;

import java.util.List;

public class SPermission {

    Activity mActivity;

    public SPermission(Activity activity){
        this.mActivity = activity;
        // Before init, the texts are read through the Activity the permission check is handed.
        if (activity != null && ActivityHolder.getInstance().getActivity() == null)
            ActivityHolder.getInstance().setActivity(activity);
    }

    final void showForcePermissionDialog(String message) {
        // A null or empty message skips the forced dialog entirely, so the request simply ends
        // without the settings step.
        if (TextUtils.isEmpty(message))
            return;

        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle(LanguageManager.getInstance().getString("hint"));
        builder.setMessage(message);
        // Not cancelable, so the button below is the only way to leave the dialog.
        builder.setCancelable(false);
        builder.setPositiveButton(LanguageManager.getInstance().getString("got_it"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                XXPermissions.gotoPermissionSettings(mActivity);
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }
        });

        builder.show();
    }

    public void checkPermission(List<String> permissions, String message, boolean constantRequest, PermissionListener listener) {
        // All listed permissions are checked together; if any one is missing the tip dialog
        // appears, otherwise the listener succeeds at once with no dialog.
        if (!XXPermissions.isHasPermission(mActivity, permissions.toArray(new String[permissions.size()]))) {
            SUtils.showTipDialog(mActivity, "", message, new ConfirmRequestListener(this, constantRequest, permissions, listener, message));
        } else {
            if (listener != null) {
                listener.onRequestSuccess();
            }
        }
    }

}
