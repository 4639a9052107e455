/*
 * Lazily created process-wide holder for at most one Activity, kept through a WeakReference so
 * holding it does not stop collection. setActivity replaces or clears it, and getActivity returns
 * null when it was never set, was cleared, or was collected. LoadingDialog asks it for an Activity
 * to run UI work on.
 */
package com.s.core.common;

import android.app.Activity;
import android.util.Log;

import java.lang.ref.WeakReference;

/**
 * 任意Activity管理器（单例模式）
 * 用于保存和管理当前存活的Activity引用，避免内存泄漏
 *
 */
public final class ActivityHolder {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile ActivityHolder instance;

    private WeakReference<Activity> activity;

    /**
     * The first null check skips locking once created; the second, under the class lock, stops two
     * racing threads from each creating one.
     */
    public static ActivityHolder getInstance() {
        if (instance == null) {
            synchronized (ActivityHolder.class) {
                if (instance == null) {
                    instance = new ActivityHolder();
                }
            }
        }
        return instance;
    }

    private ActivityHolder() {
    }

    /**
     * 设置当前宿主Activity
     * @param activity 要保存的Activity实例（使用弱引用避免内存泄漏）
     */
    public void setActivity(Activity activity) {
        // Passing null behaves like clearActivity, with a warning logged.
        if (activity == null) {
            // 允许设置null以便在需要时清理引用
            Log.w("YGActivityManager", "设置的Activity为null");
            this.activity = null;
            return;
        }
        // 使用弱引用，允许Activity被GC回收
        this.activity = new WeakReference<Activity>(activity);
        Log.d("YGActivityManager", "已设置宿主Activity: " + activity.getClass().getSimpleName());
    }

    /**
     * 获取当前宿主Activity
     * @return Activity实例，如果引用已被回收或未设置则返回null
     */
    public Activity getActivity() {
        // Reading the field once into a local means a concurrent clear between the check and get()
        // cannot cause a NullPointerException.
        WeakReference<Activity> activity = this.activity;
        if (activity == null) {
            return null;
        }
        return activity.get();
    }

    /**
     * 清除Activity引用
     */
    public void clearActivity() {
        this.activity = null;
        Log.d("YGActivityManager", "已清除Activity引用");
    }
}
