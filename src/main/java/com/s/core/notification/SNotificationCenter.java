/*
 * Delivers a posted value to each observer added under the same name, through one lazily created
 * process-wide instance. addObserver and post share the name-to-list map under the instance's
 * lock. Observers run in the order they were added, on the posting thread.
 */
package com.s.core.notification;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Hands a posted value to the observers registered for its name.
 */
public final class SNotificationCenter {

    public interface Observer {
        void onNotification(String name, Object value);
    }

    private static volatile SNotificationCenter instance;

    private final Map<String, List<Observer>> observers = new HashMap<>();

    private SNotificationCenter() {
    }

    public static SNotificationCenter getInstance() {
        // Double-checked locking: the volatile field makes the constructed instance visible to
        // threads that skip the synchronized block.
        if (instance == null) {
            synchronized (SNotificationCenter.class) {
                if (instance == null) {
                    instance = new SNotificationCenter();
                }
            }
        }
        return instance;
    }

    public synchronized void addObserver(String name, Observer observer) {
        List<Observer> list = observers.get(name);
        if (list == null) {
            list = new ArrayList<>();
            observers.put(name, list);
        }
        list.add(observer);
    }

    public void post(String name, Object value) {
        List<Observer> targets;
        synchronized (this) {
            List<Observer> list = observers.get(name);
            if (list == null) {
                return;
            }
            // The list is copied under the lock and observers run outside it, so an observer may
            // add observers or post again without changing the list being walked.
            targets = new ArrayList<>(list);
        }
        for (Observer observer : targets) {
            observer.onNotification(name, value);
        }
    }
}
