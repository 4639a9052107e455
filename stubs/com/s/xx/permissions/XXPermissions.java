// Stand-in for XXPermissions (not in any registry): checks the manifest, answers at once when
// everything is granted, otherwise asks the system through PermissionFragment.
package com.s.xx.permissions;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class XXPermissions {
    private final Activity activity;
    private final List<String> permissions = new ArrayList<String>();
    private boolean constant;

    private XXPermissions(Activity activity) {
        this.activity = activity;
    }

    public static XXPermissions with(Activity activity) {
        return new XXPermissions(activity);
    }

    /**
     * The flag is stored but never read here, whereas in the library a true value keeps asking for
     * denied permissions until they are granted or permanently denied.
     */
    public XXPermissions constantRequest(boolean constant) {
        this.constant = constant;
        return this;
    }

    public XXPermissions permission(List<String> permissions) {
        this.permissions.addAll(permissions);
        return this;
    }

    public void request(OnPermission callback) {
        checkManifest();
        List<String> missing = new ArrayList<String>();
        for (String permission : permissions) {
            if (!isHasPermission(activity, permission)) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            callback.hasPermission(new ArrayList<String>(permissions), true);
            return;
        }
        PermissionFragment fragment = new PermissionFragment();
        fragment.permissions = new ArrayList<String>(permissions);
        fragment.callback = callback;
        FragmentManager manager = activity.getFragmentManager();
        manager.beginTransaction().add(fragment, PermissionFragment.TAG).commitAllowingStateLoss();
        manager.executePendingTransactions();
        fragment.requestPermissions(missing.toArray(new String[missing.size()]),
                PermissionFragment.REQUEST_CODE);
    }

    private void checkManifest() {
        String[] declared;
        try {
            declared = activity.getPackageManager().getPackageInfo(activity.getPackageName(),
                    PackageManager.GET_PERMISSIONS).requestedPermissions;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException(e);
        }
        if (declared == null || declared.length == 0) {
            throw new MissingManifestPermissionException(null);
        }
        List<String> declaredList = Arrays.asList(declared);
        for (String permission : permissions) {
            if (!declaredList.contains(permission)) {
                throw new MissingManifestPermissionException(permission);
            }
        }
    }

    /**
     * checkSelfPermission is called on every Android version here, unlike the library, which
     * counts every permission as granted below Android 6.
     */
    public static boolean isHasPermission(Context context, String... permissions) {
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void gotoPermissionSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
