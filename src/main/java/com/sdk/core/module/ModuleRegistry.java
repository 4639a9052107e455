/*
 * Keeps one process-wide list of modules in registration order. register skips null and any module
 * equal to one already listed, and findByType returns the earliest match.
 */
package com.sdk.core.module;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide registry of the SDK's modules, looked up by type.
 */
public final class ModuleRegistry {

    private static volatile ModuleRegistry instance;

    private final List<Object> modules = new ArrayList<>();

    private ModuleRegistry() {
    }

    public static ModuleRegistry getInstance() {
        if (instance == null) {
            synchronized (ModuleRegistry.class) {
                if (instance == null) {
                    instance = new ModuleRegistry();
                }
            }
        }
        return instance;
    }

    public synchronized void register(Object module) {
        if (module != null && !modules.contains(module)) {
            modules.add(module);
        }
    }

    /**
     * The first registered module of that type, or null.
     */
    public synchronized <T> T findByType(Class<T> type) {
        for (Object module : modules) {
            // isInstance also matches subclasses and implementors: SYSDKPlatform registers itself,
            // so findByType(SIPlatformFinal.class) returns it unless an earlier module also
            // implements that interface.
            if (type.isInstance(module)) {
                return type.cast(module);
            }
        }
        return null;
    }
}
