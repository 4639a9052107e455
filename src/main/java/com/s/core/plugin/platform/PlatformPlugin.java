/*
 * Base for account and platform plugins. Every operation has a default body that only logs through
 * SLog.d, so a subclass overrides just what its platform supports; the name, session, extra-info
 * and user-info getters are left abstract. By default isFunctionSupported reports false and the
 * two ...ForResult calls return an empty string, so callers see each feature as absent until a
 * subclass overrides them. getTag returns PLUGIN_PLATFORM, which lets
 * PluginManager.findPluginByTag locate the first platform plugin registered.
 */
package com.s.core.plugin.platform;

import com.s.core.common.SLog;
import com.s.core.plugin.PluginBase;

import java.util.Map;

/**
 * 平台相关的插件<br />
 * 1、账号相关的SDK都可以继承本类<br />
 * 2、其他相关的SDK直接继承PluginBase<br />
 * 
 */
public abstract class PlatformPlugin extends PluginBase
{
    /**
     * 角色改名时回调<br />
     * 
     */
    public void changeRoleName(String newRoleName)
    {
    	// 由子类实现
        SLog.d(getClass().getName() + "->onRoleNameUpdate" + " newName:" + newRoleName);
    }
    
    /**
     * 显示角色注销页面<br />
     * 
     */
    public void onRoleLogoutDetail()
    {
        // 由子类实现
        SLog.d(getClass().getName() + "->onRoleLogoutDetail");
    }
    
    /**
     * 切换账号<br />
     * 
     */
    public void switchAccount()
    {
    	// 由子类实现
        SLog.d(getClass().getName() + "->doAccountSwitch");
    }
    
    /**
     * 查询防沉迷系统<br />
     * 
     */
    public void queryAntiAddiction()
    {
        // The logged label differs from the method name (here doAntiAddictionQuery), which matters
        // when searching logs for these calls.
        SLog.d(getClass().getName() + "->doAntiAddictionQuery");
    	// 由子类实现
    }
    
    /**
     * 退出<br />
     * 
     */
    public void exit()
    {
        // The default only logs; nothing exits unless a subclass does it.
        SLog.d(getClass().getName() + "->doExit");
    	// 由子类实现
    }
    
    /**
     * 获取平台名称
     */
    public abstract String getPlatformName();
    
    /**
     * 获取平台登陆回调给游戏的数据<br />
     * 该方法由平台处理<br />
     * 
     */
    public abstract Map<String, String> getExtraInfo();
    
    /**
     * 获取平台登陆回调给游戏的数据<br />
     * 该方法由平台处理<br />
     * 
     */
    public abstract String getSessionId();
    
    /**
     * 获取平台的用户信息<br />
     * 该方法由平台处理<br />
     * 
     */
    public abstract Map<String, String> getUserInfo();
    
    /**
     * 登录<br />
     * 
     */
    public void login()
    {
        // The default only logs, so no login happens unless the platform subclass overrides this.
        SLog.d(getClass().getName() + "->doLogin");
    }
    
    /**
     * 角色升级时回调<br />
     * 
     */
    public void upgradeRoleLevel(int newLevel)
    {
    	// 由子类实现
        SLog.d(getClass().getName() + "->onRoleLevelUpgrade" + " newLevel:" + newLevel);
    }
    
    /**
     * 支付<br />
     * 
     */
    public void pay(Map<String, String> payInfo)
    {
    	// 由子类实现
        SLog.d(getClass().getName() + "->doPay" + " info:" + payInfo.toString());
    }
    
    /**
     * 设置角色信息<br />
     * 
     */
    public void setRoleInfo(Map<String, String> roleInfo)
    {
    	// 由子类实现
        SLog.d(getClass().getName() + "->setRoleInfo" + " info:" + roleInfo.toString());
    }
    
    /**
     * 显示每日惊爆礼包<br />
     * 
     */
    public void showDiscountGift(int acId)
    {
    	// 由子类实现
        SLog.d(getClass().getName() + "->doShowDiscountGift:" + acId);
    }
    
    /**
     * 显示超级商店<br />
     * 
     */
    public void showSuperStore(int type)
    {
    	// 由子类实现
        SLog.d(getClass().getName() + "->doShowSuperStore:" + type);
    }
    
	/**
	 * Returns false for every function code, so callers that check before calling callFunction
	 * treat all codes as unsupported unless a subclass overrides this.
	 */
	public boolean isFunctionSupported(int function)
	{
        SLog.d(getClass().getName() + "->isFunctionSupported" + " funcType:" + function);
		return false;
	}
	/**
     * 显示注销账号<br />
     * 
     */
	public void showCloseAccount()
	{
        SLog.d(getClass().getName() + "->doShowCloseAccount");
	}
	
	public void callFunction(int function)
	{
        SLog.d(getClass().getName() + "->callFunction" + " funcType:" + function);
	}
	
	/**
	 * Returns an empty string rather than null when not overridden, so a caller cannot tell an
	 * unsupported code from an empty result.
	 */
	public String callFunctionForResult(int function)
	{
        SLog.d(getClass().getName() + "->callFunctionForResult" + " funcType:" + function);
		return "";
	}
	
	/**
	 * params arrives as a varargs array, which is empty when no extra arguments are passed; the
	 * default body only logs.
	 */
	public void callFunctionWithParams(int function, Object... params)
	{
        SLog.d(getClass().getName() + "->callFunctionWithParams" + " funcType:" + function + " infos:" + params);
	}
	
	public String callFunctionWithParamsForResult(int function, Object... params)
	{
        SLog.d(getClass().getName() + "->callFunctionWithParamsForResult" + " funcType:" + function + " infos:" + params);
		return "";
	}
	
	/**
	 * Fixes the tag for every subclass, so all platform plugins share PLUGIN_PLATFORM and
	 * findPluginByTag returns whichever was added first.
	 */
	@Override
	public int getTag()
    {
        return PLUGIN_PLATFORM;
    }
}
