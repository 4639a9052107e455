package com.sdk.plugin.platform.entity;

/**
 * Description : Popout Info of an init response (code 40000)
 */
public final class PopoutInfo {

    /**
     * Fields left unset keep Java's defaults: false, 0 and null.
     */
    public boolean isPopout;

    public int cancelAct;

    public String downloadUrl;
}
