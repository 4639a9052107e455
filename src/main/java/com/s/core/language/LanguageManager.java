package com.s.core.language;

import android.app.Activity;

import com.s.core.common.ActivityHolder;
import com.s.core.common.SUtils;

/**
 * The SDK's texts: the string resource named by the key, read through the held Activity.
 */
public final class LanguageManager {

    /**
     * Volatile so the double-checked lock never hands out a partly built instance.
     */
    private static volatile LanguageManager instance;

    private LanguageManager() {
    }

    public static LanguageManager getInstance() {
        if (instance == null) {
            synchronized (LanguageManager.class) {
                if (instance == null) {
                    instance = new LanguageManager();
                }
            }
        }
        return instance;
    }

    /**
     * Falls back to the key itself when no Activity is held or no such string exists.
     */
    public String getString(String key) {
        Activity activity = ActivityHolder.getInstance().getActivity();
        if (activity == null) {
            return key;
        }
        return SUtils.getStringByName(activity, key);
    }

    /**
     * Another name for getString.
     */
    public String get(String key) {
        return getString(key);
    }
}
