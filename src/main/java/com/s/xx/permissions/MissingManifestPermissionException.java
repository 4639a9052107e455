/*
 * Unchecked error whose message names the missing manifest permission, or a general message when
 * perm is null.
 */
package com.s.xx.permissions;

class MissingManifestPermissionException extends RuntimeException {

    MissingManifestPermissionException(String perm) {
        super(perm == null ? "No permissions are registered in the manifest file" : perm + ": Permissions are not registered in the manifest file");
    }
}
