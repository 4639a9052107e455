// Stand-in for XXPermissions' headless request fragment (not in any registry): receives the
// system's answer, reports it to the OnPermission callback and removes itself.
package com.s.xx.permissions;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The first system answer is reported as it is, unlike the library's fragment, which asks again
 * for denied permissions when constantRequest is on.
 */
public class PermissionFragment extends Fragment {
    public static final String TAG = "com.s.xx.permissions.PermissionFragment";
    public static final int REQUEST_CODE = 1024;

    /** Every permission of the request, including those already granted. */
    List<String> permissions = new ArrayList<String>();
    OnPermission callback;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] names, int[] grantResults) {
        if (requestCode != REQUEST_CODE) {
            return;
        }
        List<String> denied = new ArrayList<String>();
        for (int i = 0; i < names.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(names[i]);
            }
        }
        List<String> granted = new ArrayList<String>(permissions);
        granted.removeAll(denied);
        boolean quick = false;
        Activity activity = getActivity();
        for (String permission : denied) {
            if (activity != null && !activity.shouldShowRequestPermissionRationale(permission)) {
                quick = true;
            }
        }
        if (getFragmentManager() != null) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
        if (callback == null) {
            return;
        }
        if (!granted.isEmpty()) {
            callback.hasPermission(granted, denied.isEmpty());
        }
        if (!denied.isEmpty()) {
            callback.noPermission(denied, quick);
        }
    }
}
