/*
 * Wraps a key-value map and joins it into a "k=v&k=v" string. put ignores null keys and values,
 * and toString shows the map itself.
 */
package com.s.core.common;

import android.net.Uri;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * UrlParams工具类
 * @param <K> 参数key
 * @param <V> 参数value
 *
 * @see UrlParams#toQueryString
 */
public final class UrlParams<K, V> {
    private Map<K, V> params;

    public UrlParams() {
        params = new HashMap<K, V>();
    }

    /**
     * The given map is stored as is, so later changes by the caller show up here and puts here
     * change the caller's map.
     */
    public UrlParams(Map<K, V> params) {
        if (params == null) {
            this.params = new HashMap<K, V>();
        } else {
            this.params = params;
        }
    }

    public Map<K, V> getParams() {
        return params;
    }

    public void put(K key, V value) {
        if (key == null || value == null) {
            return ;
        }

        params.put(key, value);
    }

    /**
     * Order follows the map's iteration order. Each value is cast to String and run through
     * Uri.decode, so {a=1, b=x%20y} can give "a=1&b=x y".
     */
    public String toQueryString() {
        String query = "";
        int i = 0;
        Set<K> keys = params.keySet();
        Iterator<K> keysIterator = keys.iterator();
        while (keysIterator.hasNext()) {
            K param = keysIterator.next();
            query += param + "=" + Uri.decode((String) params.get(param));
            i++;
            // Counting entries adds "&" after every pair but the last; an empty map gives "".
            if (params.size() != i) {
                query += "&";
            }
        }

        return query;
    }

    @Override
    public String toString() {
        return params.toString();
    }
}
