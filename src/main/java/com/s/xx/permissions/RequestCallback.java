/*
 * Turns the result of a permission request into calls based on the ConfirmRequestListener's
 * fields. A full grant reaches the caller's success hook, while a partial grant or a denial may
 * show the forced settings dialog when constantRequest is set.
 */
package com.s.xx.permissions;

import com.s.core.common.SLog;

import java.util.List;

class RequestCallback implements OnPermission{

    final ConfirmRequestListener confirm;

    RequestCallback(ConfirmRequestListener confirm){
        this.confirm = confirm;
    }

    @Override
    public void hasPermission(List<String> granted, boolean isAll) {
        SLog.d("请求成功的权限组 granted:" + granted+", isAll:"+isAll);
        // A partial grant never reports to the listener; only with constantRequest does it lead to
        // the forced dialog.
        if (isAll) {
            if (confirm.listener != null) {
                confirm.listener.onRequestSuccess();
            }
        } else {
            if(confirm.constantRequest) {
                confirm.permission.showForcePermissionDialog(confirm.message);
            }
        }
    }

    @Override
    public void noPermission(List<String> denied, boolean quick) {
        SLog.d("请求失败的权限组 denied:" + denied+", quick:"+quick);
        if (confirm.listener != null) {
            confirm.listener.onRequestFailed(denied);
        }
        if(confirm.constantRequest) {
            confirm.permission.showForcePermissionDialog(confirm.message);
        }
    }

}
