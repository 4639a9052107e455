/*
 * Base type for plugins driven by the host Activity's lifecycle. init stores the Activity that
 * getActivity later returns. Every lifecycle and result callback here only passes the runtime
 * class name and the callback name to SLog.d, so subclasses override just the ones they need. The
 * two int constants are the values subclasses return from getTag, which
 * PluginManager.findPluginByTag matches on.
 */
package com.s.core.plugin;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.s.core.common.SLog;

public abstract class PluginBase
{
    /**
     * Tag values returned by getTag: PlatformPlugin returns PLUGIN_PLATFORM and SharePlugin
     * returns PLUGIN_SHARE.
     */
    public static final int PLUGIN_PLATFORM = 0;
    public static final int PLUGIN_SHARE = 1;

    /**
     * Set only by init, so it is null until PluginManager.attachActivity reaches this plugin; a
     * plugin added after that call keeps returning null until it is attached again.
     */
    private Activity activity;

    /**
     * 得到该插件的tag，由继承类实现<br />
     * 插件的tag可用来唯一标识一个插件的类型<br />
     * 
     */
    public abstract int getTag();

    public Activity getActivity()
    {
        return activity;
    }
    
    /**
     * Called by PluginManager.attachActivity, and a later call replaces the stored Activity. An
     * override that skips super leaves getActivity returning the old value or null.
     */
    protected void init(Activity activity)
    {
        this.activity = activity;
        
        SLog.d(getClass().getName() + "->init");
    }
    
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        SLog.d(getClass().getName() + "->onActivityResult");
    }

    protected void onBackPressed()
    {
        SLog.d(getClass().getName() + "->onBackPressed");
    }

    protected void onConfigurationChanged(Configuration newConfig)
    {
        SLog.d(getClass().getName() + "->onConfigurationChanged");
    }

    protected void onCreate(Bundle savedInstanceState)
    {
        SLog.d(getClass().getName() + "->onCreate");
    }

    protected void onDestroy()
    {
        SLog.d(getClass().getName() + "->onDestroy");
    }

    protected void onNewIntent(Intent intent)
    {
        SLog.d(getClass().getName() + "->onNewIntent");
    }

    protected void onPause()
    {
        SLog.d(getClass().getName() + "->onPause");
    }

    protected void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        SLog.d(getClass().getName() + "->onRequestPermissionsResult");
    }

    protected void onRestart()
    {
        SLog.d(getClass().getName() + "->onRestart");
    }

    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        SLog.d(getClass().getName() + "->onRestoreInstanceState");
    }

    protected void onResume()
    {
        SLog.d(getClass().getName() + "->onResume");
    }

    protected void onSaveInstanceState(Bundle outState)
    {
        SLog.d(getClass().getName() + "->onSaveInstanceState");
    }

    protected void onStart()
    {
        SLog.d(getClass().getName() + "->onStart");
    }

    protected void onStop()
    {
        SLog.d(getClass().getName() + "->onStop");
    }

    protected void onWindowFocusChanged(boolean hasFocus)
    {
        SLog.d(getClass().getName() + "->onWindowFocusChanged");
    }

    /**
     * Reached through PluginManager.releaseAll; the base version only logs, so any cleanup belongs
     * in the override.
     */
    protected void release()
    {
        SLog.d(getClass().getName() + "->release");
    }
}
