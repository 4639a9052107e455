/*
 * Base for share plugins. The three doShare overloads cover the default target, one target and
 * several targets, and by default they only log; getShareSDKVersion is left abstract. getTag
 * returns PLUGIN_SHARE, which PluginManager.findPluginByTag uses to find the registered share
 * plugin.
 */
package com.s.core.plugin.share;

import com.s.core.common.SLog;
import com.s.core.plugin.PluginBase;

import java.util.Map;

/**
 * 分享插件<br />
 * 
 */
public abstract class SharePlugin extends PluginBase
{
    /**
     * 获取shareSDK版本
     * 
     */
    public abstract String getShareSDKVersion();

    /**
     * 分享<br />
     * 
     */
    public void doShare(Map<String, Object> contents)
    {
    	// 由子类实现
        SLog.d(getClass().getName() + "->doShare" + " contents:" + contents.toString());
    }
    
    /**
     * 分享到目标平台<br />
     * 
     */
    public void doShare(Map<String, Object> contents, int toSocialType)
    {
        // The default bodies call contents.toString(), so a null map throws here when an override
        // calls super.
        SLog.d(getClass().getName() + "->doShare" + " contents:" + contents.toString() + "\ttoSocial:" + toSocialType);
    }
    
    /**
     * 分享到目标平台（多平台）<br />
     * 
     */
    public void doShare(Map<String, Object> contents, int[] toSocialTypes)
    {
        SLog.d(getClass().getName() + "->doShare" + " contents:" + contents.toString() + "\ttoSocials:" + toSocialTypes.toString());
    }
    
    @Override
    public int getTag()
    {
        // Shared by every subclass, so findPluginByTag(PLUGIN_SHARE) returns the share plugin
        // added first.
        return PLUGIN_SHARE;
    }
}
