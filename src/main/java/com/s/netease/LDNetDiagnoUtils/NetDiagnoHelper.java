/*
 * Offers two static network checks: whether the device has an active network that reports itself
 * available, and how long resolving a host name to its addresses takes. pingHost sends no packets;
 * it times a name lookup and returns the addresses and the elapsed milliseconds in a map.
 */
package com.s.netease.LDNetDiagnoUtils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

/**
 * 这里放置与网络诊断的辅助工具
 */
public class NetDiagnoHelper {

    /**
     * Returns false when the connectivity service is missing or there is no active network, and
     * true only when the active network says it is available.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null)
            return false;
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if ((networkInfo != null) && networkInfo.isAvailable())
            return true;
        return false;
    }

    /**
     * The map always holds the keys remoteInet and useTime. On an unknown host, remoteInet is null
     * but useTime still holds the elapsed milliseconds as a string, e.g. "35".
     */
    public static Map<String, Object> pingHost(String hostIp) {
        Map<String, Object> result = new HashMap<String, Object>();
        InetAddress[] remoteInet = null;
        Object useTime = null;
        long startTime = 0;
        try {
            startTime = System.currentTimeMillis();
            remoteInet = InetAddress.getAllByName(hostIp);
            if (remoteInet != null) {
                long endTime = System.currentTimeMillis();
                useTime = "" + (endTime - startTime) ;
            }
        } catch (UnknownHostException e) {
            useTime = "" + (System.currentTimeMillis() - startTime);
            e.printStackTrace();
            remoteInet = null;
        } finally {
            // Filling the map in finally keeps both keys present whichever branch ran.
            result.put("remoteInet", remoteInet);
            result.put("useTime", useTime);
        }
        return result;
    }

}
