/*
 * Receives checkPermission's outcome: success, or the denied permissions.
 */
package com.s.xx.permissions;

import java.util.List;

/**
 * Answer of SPermission.checkPermission.
 */
public interface PermissionListener {
    void onRequestSuccess();

    void onRequestFailed(List<String> denied);
}
