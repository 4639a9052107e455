/*
 * Carries one permission request's settings from SPermission.checkPermission until the user
 * confirms the tip dialog. It then starts the system request and passes itself to RequestCallback,
 * which reads these fields to choose between success, failure and the forced settings dialog.
 */
package com.s.xx.permissions;

import com.s.core.common.SDialogOnClickListener;

import java.util.List;

class ConfirmRequestListener implements SDialogOnClickListener {

    final SPermission permission;
    final boolean constantRequest;
    final List<String> permissions;
    final PermissionListener listener;
    final String message;

    ConfirmRequestListener(SPermission permission, boolean constantRequest, List<String> permissions, PermissionListener listener, String message){
        this.permission = permission;
        this.constantRequest = constantRequest;
        this.permissions = permissions;
        this.listener = listener;
        this.message = message;
    }

    @Override
    public void onPositiveButtonClicked() {
        XXPermissions.with(permission.mActivity)
                .constantRequest(constantRequest)
                .permission(permissions)
                .request(new RequestCallback(this));
    }
}
