/*
 * Callback that receives whether device ids are supported, plus the three id strings.
 */
package com.s.core.helper;

/**
 * Answer of SDevicesHelper.getIDS.
 */
public interface IDListener {
    void onResult(boolean isSupported, String oaid, String vaid, String aaid);
}
