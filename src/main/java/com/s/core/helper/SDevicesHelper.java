/*
 * Reports device facts from a Context for requests: the id strings stored in SDataCenter, a GUID
 * kept in shared preferences, the screen size in pixels and the kind of active network. getIDS
 * answers synchronously on the calling thread.
 */
package com.s.core.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;

import com.s.core.common.SDataCenter;

import java.util.UUID;

/**
 * Device identifiers and facts sent with the SDK's requests.
 */
public final class SDevicesHelper {

    private final Context context;

    public SDevicesHelper(Context context) {
        this.context = context;
    }

    /**
     * No device-identifier service is bundled, so the answer is unsupported with empty ids.
     */
    public void getIDS(IDListener listener) {
        if (listener != null) {
            // The listener is called before getIDS returns, and a null listener is skipped.
            listener.onResult(false, "", "", "");
        }
    }

    public String getOAID() {
        return SDataCenter.getInstance().getOaid();
    }

    public String getVAID() {
        return SDataCenter.getInstance().getVaid();
    }

    public String getAAID() {
        return SDataCenter.getInstance().getAaid();
    }

    /**
     * A UUID made on first use and kept in the SDK's preferences.
     */
    public String getGuid() {
        // The "s_sdk_data" preferences file is private to the app, so the GUID lasts across
        // restarts but not across a data clear or a reinstall.
        SharedPreferences preferences = context.getSharedPreferences("s_sdk_data", Context.MODE_PRIVATE);
        String guid = preferences.getString("guid", null);
        if (guid == null) {
            guid = UUID.randomUUID().toString();
            // commit writes to storage before it returns, so the new GUID is saved by the time
            // this call gives it back.
            preferences.edit().putString("guid", guid).commit();
        }
        return guid;
    }

    public String getScreenResolution(String separator) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Example: a 1080 by 2340 pixel display with separator "x" gives "1080x2340".
        return dm.widthPixels + separator + dm.heightPixels;
    }

    public String getNetworkType() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // No connectivity service, no active network, or a network that is not connected all give
        // "none".
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // Only Wi-Fi and mobile are named; any other network type reports "other".
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return "wifi";
            case ConnectivityManager.TYPE_MOBILE:
                return "mobile";
            default:
                return "other";
        }
    }
}
