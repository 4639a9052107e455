/*
 * Keeps one shared registry of plugin instances and fans Activity events out to them. Plugins
 * enter through addPlugin, addPluginByClass or loadPlugins; loadPlugins creates the listed wrapper
 * classes by reflection when they are present in the build, and no two entries share a class name.
 * The host Activity is expected to call attachActivity once plugins are loaded, then forward each
 * lifecycle or result callback to the matching ...All or dispatch... method, which calls the
 * plugins in insertion order. The find methods return the first match in that same order, or null.
 */
package com.s.core.plugin;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public final class PluginManager
{
    /**
     * Fully qualified names tried by loadPlugins; their order here becomes the order in which
     * plugins are stored, called and searched.
     */
    private final String[] pluginClassNames = new String[]
    { 
        "com.s.plugin.platform.SPlatformWrapper",
        "com.s.plugin.share.SShareWrapper"
    };
    /**
     * Created on the first getInstance call and then kept in this static field for the life of the
     * process.
     */
    private static PluginManager instance = null;
    /**
     * Insertion-ordered; this class never removes entries.
     */
    private List<PluginBase> plugins = new ArrayList<PluginBase>();

    private PluginManager()
    {
    }

    public static PluginManager getInstance()
    {
        if (instance == null)
        {
            instance = new PluginManager();
        }

        return instance;
    }
    
    /**
     * Matches on the fully qualified name of the exact runtime class, so a subclass of clazz is
     * not found (findPluginByType handles that). Returns null when nothing matches or the list is
     * empty.
     */
    public PluginBase findPluginByClass(Class<?> clazz)
    {
        PluginBase target = null;
        
        for (int index = 0; index < plugins.size(); ++index)
        {
            PluginBase plugin = plugins.get(index);
            if (plugin.getClass().getName().equals(clazz.getName()))
            {
                target = plugin;
                break;
            }
        }
        
        return target;
    }

    public PluginBase findPluginByName(String pluginName)
    {
        PluginBase plugin = null;
        for (PluginBase p : plugins)
        {
            if (p.getClass().getName().equals(pluginName))
            {
                plugin = p;
                break;
            }
        }
        
        return plugin;
    }

    /**
     * Returns the first plugin whose getTag equals pluginTag; if two plugins share a tag, the one
     * added earlier wins.
     */
    public PluginBase findPluginByTag(int pluginTag)
    {
        PluginBase target = null;
        
        for (int index = 0; index < plugins.size(); ++index)
        {
            PluginBase plugin = plugins.get(index);
            if (pluginTag == plugin.getTag())
            {
                target = plugin;
                break;
            }
        }
        
        return target;
    }
    
    /**
     * Unlike findPluginByClass, this accepts subclasses: findPluginByType(PlatformPlugin.class)
     * returns the first stored plugin that extends PlatformPlugin.
     */
    public PluginBase findPluginByType(Class<?> type)
    {
        PluginBase target = null;
        
        for (int index = 0; index < plugins.size(); ++index)
        {
            PluginBase plugin = plugins.get(index);
            if (type.isAssignableFrom(plugin.getClass()))
            {
                target = plugin;
                break;
            }
        }
        
        return target;
    }

    /**
     * Initializes only the plugins already in the list; plugins added afterwards are not given the
     * Activity until this is called again.
     */
    public void attachActivity(Activity activity)
    {
        for (PluginBase plugin : plugins)
        {
            plugin.init(activity);
        }
    }

    /**
     * Each ...All and dispatch... method walks the list in insertion order; if one plugin throws,
     * the exception propagates and the plugins after it are not called.
     */
    public void backPressedAll()
    {
        for (PluginBase plugin : plugins)
        {
            plugin.onBackPressed();
        }
    }

    public void destroyAll()
    {
        for (PluginBase plugin : plugins)
        {
            plugin.onDestroy();
        }
    }

    public void pauseAll()
    {
        for (PluginBase plugin : plugins)
        {
            plugin.onPause();
        }
    }
    
    public void restartAll()
    {
        for (PluginBase plugin : plugins)
        {
            plugin.onRestart();
        }
    }

    public void resumeAll()
    {
        for (PluginBase plugin : plugins)
        {
            plugin.onResume();
        }
    }

    public void startAll()
    {
        for (PluginBase plugin : plugins)
        {
            plugin.onStart();
        }
    }
    
    public void stopAll()
    {
        for (PluginBase plugin : plugins)
        {
            plugin.onStop();
        }
    }
    
    public void releaseAll()
    {
        for (PluginBase plugin : plugins)
        {
            plugin.release();
        }
    }
    
    /**
     * 传递Activity事件回调：Activity.onNewIntent
     * 
     * @param intent
     */
    public void dispatchNewIntent(Intent intent)
    {
        for (PluginBase plugin : plugins)
        {
            plugin.onNewIntent(intent);
        }
    }
    
    /**
     * 传递Activity事件回调：Activity.onActivityResult
     * 
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void dispatchActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Every plugin receives every result, so each one must check requestCode itself and ignore
        // codes it did not start.
        for (PluginBase plugin : plugins)
        {
            plugin.onActivityResult(requestCode, resultCode, data);
        }
    }
    
    /**
     * 传递Activity事件回调：Activity.onConfigurationChanged
     * 
     * @param newConfig
     */
    public void dispatchConfigurationChanged(Configuration newConfig)
    {
        for (PluginBase plugin : plugins)
        {
            plugin.onConfigurationChanged(newConfig);
        }
    }
    
    /**
     * 传递Activity事件回调：Activity.onWindowFocusChanged
     * 
     * @param hasFocus
     */
    public void dispatchWindowFocusChanged(boolean hasFocus)
    {
        for (PluginBase plugin : plugins)
        {
            plugin.onWindowFocusChanged(hasFocus);
        }
    }
    
    /**
     * 传递Activity事件回调：Activity.onSaveInstanceState
     * 
     * @param outState
     */
    public void dispatchSaveInstanceState(Bundle outState)
    {
        for (PluginBase plugin : plugins)
        {
            plugin.onSaveInstanceState(outState);
        }
    }
    
    /**
     * 传递Activity事件回调：Activity.onRequestPermissionsResult
     * 
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    public void dispatchRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // As with activity results, all plugins see every permission result and must filter by
        // requestCode.
        for (PluginBase plugin : plugins)
        {
            plugin.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Returns true only when plugin is non-null and no stored plugin has the same runtime class
     * name. A duplicate is dropped with false, so the first instance registered stays in use.
     */
    public boolean addPlugin(PluginBase plugin)
    {
        boolean added = false;
        
        if (plugin != null)
        {
            // 如果插件已经存在，不添加新的插件
            PluginBase instance = findPluginByClass(plugin.getClass());
            if (instance == null)
            {
               added = plugins.add(plugin);
            }
        }
        
        return added;
    }
    
    /**
     * Creates the plugin through the class's public no-argument constructor. Any failure is
     * printed and yields false, including a class that is not a PluginBase (ClassCastException) or
     * one without an accessible constructor.
     */
    public boolean addPluginByClass(Class<?> pluginClass)
    {
        boolean added = false;
        
        if (pluginClass != null)
        {
            // 如果插件已经存在，不添加新的插件
            PluginBase instance = findPluginByClass(pluginClass);
            if (instance == null)
            {
                try
                {
                    added = addPlugin((PluginBase) pluginClass.newInstance());
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
        
        return added;
    }
    
    /**
     * 动态加载插件<br />
     * 如果提前集成了某些插件后，调用该方法可加载这些插件<br />
     * 如果提前没有集成这些插件，不会查询到插件，不会报错，该方法会忽略这些插件的加载<br />
     * 
     */
    public void loadPlugins()
    {
        // Repeated calls add nothing new, because names already stored are skipped before any
        // reflection is done.
        for (String pluginName : pluginClassNames)
        {
            PluginBase pluginInst = findPluginByName(pluginName);
            if (pluginInst == null)
            {
                try
                {
                    // Class.forName also runs the class's static initializer; an Error thrown
                    // there is not caught by this block.
                    Class<?> pluginClass = Class.forName(pluginName);
                    addPluginByClass(pluginClass);
                }
                catch (ClassNotFoundException e)
                {
                    // 未集成该插件，忽略
                }
            }
        }
    }
}
